/*
 * Holds a count and two Double amounts for one level and serves as the nested type of the three
 * level fields in HeHuoRenDetailInfo. It does no arithmetic itself.
 */
package cn.sylavik.entity;

public class HeHuoRenFenXiaoinfo {
	private Integer number_of_people;
	private Double consumption_amount;
	private Double income;

	public Integer getNumber_of_people() {
		return number_of_people;
	}
	public void setNumber_of_people(Integer number_of_people) {
		this.number_of_people = number_of_people;
	}
	public Double getConsumption_amount() {
		return consumption_amount;
	}
	public void setConsumption_amount(Double consumption_amount) {
		this.consumption_amount = consumption_amount;
	}
	public Double getIncome() {
		return income;
	}
	public void setIncome(Double income) {
		this.income = income;
	}

}
