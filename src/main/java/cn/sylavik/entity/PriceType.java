/*
 * Holds an id, a name string, a createData string and an Integer priority behind plain accessors.
 * priority is null until set, so sorting by it must handle null before unboxing.
 */
package cn.sylavik.entity;

public class PriceType {
	private Integer pid;
	private String price_name;
	private String createData;
	private Integer priority;
	
	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}
	public String getPrice_name() {
		return price_name;
	}
	public void setPrice_name(String price_name) {
		this.price_name = price_name;
	}
	public String getCreateData() {
		return createData;
	}
	public void setCreateData(String createData) {
		this.createData = createData;
	}
	public Integer getPriority() {
		return priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
}
