/*
 * Holds one fee record as five plain string values (amount, source, item, purchase time and
 * status) with a getter and setter for each, and no parsing or checks, so every value is stored
 * exactly as given, null included.
 */
package com.evrelia.idriver.dto;

/**
 * 费用信息类
 *
 *
 */
public class FeeInfo {

	// /费用
	private String Fee;

	// /费用来源
	private String FromType;

	// /费用项目
	private String ItemName;

	// /购买时间
	private String PlanDate;

	// /状态
	private String Status;

	public void setFee(String Fee) {
		this.Fee = Fee;
	}

	public String getFee() {
		return this.Fee;
	}

	public void setFromType(String FromType) {
		this.FromType = FromType;
	}

	public String getFromType() {
		return this.FromType;
	}

	public void setItemName(String ItemName) {
		this.ItemName = ItemName;
	}

	public String getItemName() {
		return this.ItemName;
	}

	public void setPlanDate(String PlanDate) {
		this.PlanDate = PlanDate;
	}

	public String getPlanDate() {
		return this.PlanDate;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getStatus() {
		return this.Status;
	}

}
