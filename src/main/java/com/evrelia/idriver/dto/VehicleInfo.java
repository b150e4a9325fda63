/*
 * Holds one record with three parallel driver slots, numbered 1 to 3. Each slot has a name, sex,
 * star rating and ID card, and the record adds one location snapshot (address, date, latitude,
 * longitude, speed) and a vehicle name. Every value is a String with a plain getter and setter, so
 * coordinates and speed need parsing before any numeric use. Unused slots simply stay null.
 */
package com.evrelia.idriver.dto;

/**
 * 报班信息类
 *
 *
 */
public class VehicleInfo {

	// /驾驶员1姓名
	private String Driver1Name;

	/**
	 * Sex of driver 1, stored as given.
	 */
	private String Sex1;

	// /驾驶员1星级
	private String Star1;

	// /驾驶员2姓名
	private String Driver2Name;

	/**
	 * Sex of driver 2, the second of the three parallel slots.
	 */
	private String Sex2;

	// /驾驶员2星级
	private String Star2;

	// /驾驶员3姓名
	private String Driver3Name;

	/**
	 * Sex of driver 3. The third slot is the last one; the class has no room for a fourth driver.
	 */
	private String Sex3;

	// /驾驶员3星级
	private String Star3;

	// /驾驶员1ID
	private String IdCard1;

	// /驾驶员2ID
	private String IdCard2;

	// /驾驶员3ID
	private String IdCard3;

	// /所在地
	private String LocalAddress;
	/**
	 * Date of the location snapshot, kept as text with no format enforced.
	 */
	private String LocalDate;

	// /所在纬度
	private String LocalLat;

	// /所在经度
	private String LocalLon;

	// /速度km/h
	private String LocalSpeed;

	/**
	 * Vehicle name. It sits outside the per-driver slots, with one value per record.
	 */
	private String VehicleName;

	public void setDriver1Name(String Driver1Name) {
		this.Driver1Name = Driver1Name;
	}

	public String getDriver1Name() {
		return Driver1Name;
	}

	public void setDriver2Name(String Driver2Name) {
		this.Driver2Name = Driver2Name;
	}

	public String getDriver2Name() {
		return Driver2Name;
	}

	public void setDriver3Name(String Driver3Name) {
		this.Driver3Name = Driver3Name;
	}

	public String getDriver3Name() {
		return Driver3Name;
	}

	public void setIdCard1(String IdCard1) {
		this.IdCard1 = IdCard1;
	}

	public String getIdCard1() {
		return IdCard1;
	}

	public void setIdCard2(String IdCard2) {
		this.IdCard2 = IdCard2;
	}

	public String getIdCard2() {
		return IdCard2;
	}

	public void setIdCard3(String IdCard3) {
		this.IdCard3 = IdCard3;
	}

	public String getIdCard3() {
		return IdCard3;
	}

	public void setLocalAddress(String LocalAddress) {
		this.LocalAddress = LocalAddress;
	}

	public String getLocalAddress() {
		return LocalAddress;
	}

	public void setLocalDate(String LocalDate) {
		this.LocalDate = LocalDate;
	}

	public String getLocalDate() {
		return LocalDate;
	}

	public void setLocalLat(String LocalLat) {
		this.LocalLat = LocalLat;
	}

	public String getLocalLat() {
		return LocalLat;
	}

	public void setLocalLon(String LocalLon) {
		this.LocalLon = LocalLon;
	}

	public String getLocalLon() {
		return LocalLon;
	}

	public void setLocalSpeed(String LocalSpeed) {
		this.LocalSpeed = LocalSpeed;
	}

	public String getLocalSpeed() {
		return LocalSpeed;
	}

	public void setSex1(String Sex1) {
		this.Sex1 = Sex1;
	}

	public String getSex1() {
		return Sex1;
	}

	public void setSex2(String Sex2) {
		this.Sex2 = Sex2;
	}

	public String getSex2() {
		return Sex2;
	}

	public void setSex3(String Sex3) {
		this.Sex3 = Sex3;
	}

	public String getSex3() {
		return Sex3;
	}

	public void setStar1(String Star1) {
		this.Star1 = Star1;
	}

	public String getStar1() {
		return Star1;
	}

	public void setStar2(String Star2) {
		this.Star2 = Star2;
	}

	public String getStar2() {
		return Star2;
	}

	public void setStar3(String Star3) {
		this.Star3 = Star3;
	}

	public String getStar3() {
		return Star3;
	}

	public void setVehicleName(String VehicleName) {
		this.VehicleName = VehicleName;
	}

	public String getVehicleName() {
		return VehicleName;
	}

}
