/*
 * Read-only record of an int id, an int is_top and several strings. image and pic are separate
 * fields, as are name and product_name, and add_time is kept as text.
 */
package cn.sylavik.entity;

public class QdAfxGoodInfo {
	private String add_time;
	private int id;
	private String image;
	private int is_top;
	private String name;
	private String pic;
	private String product_name;
	private String status_name;
	private String title;

	public String getAdd_time() {
		return add_time;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getIs_top() {
		return is_top;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getTitle() {
		return title;
	}
}
