/*
 * Holds four string values (account, time, pay mode, amount) with matching getters and setters.
 * The class does no conversion, so the amount stays text.
 */
package com.evrelia.idriver.dto;

public class PayInfo {

	// /账户
	private String IEAccount;

	// /时间
	private String IEDate;

	// /支付方式
	private String IEMode;

	// /金额
	private String IEMoney;

	public String getIEAccount() {
		return IEAccount;
	}

	public void setIEAccount(String iEAccount) {
		IEAccount = iEAccount;
	}

	public String getIEDate() {
		return IEDate;
	}

	public void setIEDate(String iEDate) {
		IEDate = iEDate;
	}

	public String getIEMode() {
		return IEMode;
	}

	public void setIEMode(String iEMode) {
		IEMode = iEMode;
	}

	public String getIEMoney() {
		return IEMoney;
	}

	public void setIEMoney(String iEMoney) {
		IEMoney = iEMoney;
	}

}
