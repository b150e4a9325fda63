/*
 * Holds four string values (Act, Address, Amount, ProcessDate) with getter and setter pairs. It
 * has no logic, so nulls and unparsed text are kept unchanged.
 */
package com.evrelia.idriver.dto;

public class ViolationInfo {

	private String Act;

	private String Address;

	private String Amount;

	private String ProcessDate;

	public void setAct(String Act) {
		this.Act = Act;
	}

	public String getAct() {
		return this.Act;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getAddress() {
		return this.Address;
	}

	public void setAmount(String Amount) {
		this.Amount = Amount;
	}

	public String getAmount() {
		return this.Amount;
	}

	public void setProcessDate(String ProcessDate) {
		this.ProcessDate = ProcessDate;
	}

	public String getProcessDate() {
		return this.ProcessDate;
	}

}
