/*
 * Mutable holder for one order or booking: 27 String fields, each with a setter and, except
 * carType, a getter. Nothing is validated, parsed or defaulted here, so every number, coordinate
 * and flag arrives and leaves as text. Any rule about formats belongs to the code that fills or
 * reads the object. Nothing is synchronized, so one thread should fill it before others read it.
 */
package com.evrelia.idriver.dto;

/**
 * One order or booking as sent by the center; every value is a String.
 */
public class OrderInfo {
	/**
	 * Every field starts null, and each getter returns exactly what was last set, null included,
	 * so callers must handle null.
	 */
	private String businessid;
	private String userid;
	private String fromaddress;
	private String toaddress;
	/**
	 * The time is kept as the text received; no parsing or format check happens here.
	 */
	private String calltime;
	private String calltype;
	/**
	 * price and businessPrice are text, so comparing them as strings orders "10" before "9"; parse
	 * them before doing arithmetic.
	 */
	private String price;
	private String city;
	private String driverremark;
	private String driverassess;
	private String userremark;
	private String userassess;
	private String username;
	private String userphone;
	private String businessType;
	/**
	 * lon, lat, fromLat and fromLon are text; Double.parseDouble on them throws on null or
	 * non-numeric content, so check before parsing.
	 */
	private String lon;
	private String lat;
	private String businessPrice;
	private String fromLat;
	private String fromLon;
	private String carType;
	private String opid;
	private String trano;
	/**
	 * payStatus, bindCard and bussstate hold flag values as strings. Test them with equals, as in
	 * "1".equals(getPayStatus()), which also stays false for null; == would compare references.
	 */
	private String payStatus;
	private String bindCard;
	private String usercredit;
	private String bussstate;

	public String getBusinessid() {
		return businessid;
	}

	public void setBusinessid(String businessid) {
		this.businessid = businessid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFromaddress() {
		return fromaddress;
	}

	public void setFromaddress(String fromaddress) {
		this.fromaddress = fromaddress;
	}

	public String getToaddress() {
		return toaddress;
	}

	public void setToaddress(String toaddress) {
		this.toaddress = toaddress;
	}

	public String getCalltime() {
		return calltime;
	}

	public void setCalltime(String calltime) {
		this.calltime = calltime;
	}

	public String getCalltype() {
		return calltype;
	}

	public void setCalltype(String calltype) {
		this.calltype = calltype;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDriverremark() {
		return driverremark;
	}

	public void setDriverremark(String driverremark) {
		this.driverremark = driverremark;
	}

	public String getDriverassess() {
		return driverassess;
	}

	public void setDriverassess(String driverassess) {
		this.driverassess = driverassess;
	}

	public String getUserremark() {
		return userremark;
	}

	public void setUserremark(String userremark) {
		this.userremark = userremark;
	}

	public String getUserassess() {
		return userassess;
	}

	public void setUserassess(String userassess) {
		this.userassess = userassess;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getBusinessPrice() {
		return businessPrice;
	}

	public void setBusinessPrice(String businessPrice) {
		this.businessPrice = businessPrice;
	}

	public String getFromLat() {
		return fromLat;
	}

	public void setFromLat(String fromLat) {
		this.fromLat = fromLat;
	}

	public String getFromLon() {
		return fromLon;
	}

	public void setFromLon(String fromLon) {
		this.fromLon = fromLon;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getOpid() {
		return opid;
	}

	public void setOpid(String opid) {
		this.opid = opid;
	}

	public String getTrano() {
		return trano;
	}

	public void setTrano(String trano) {
		this.trano = trano;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getBindCard() {
		return bindCard;
	}

	public void setBindCard(String bindCard) {
		this.bindCard = bindCard;
	}

	public String getUsercredit() {
		return usercredit;
	}

	public void setUsercredit(String usercredit) {
		this.usercredit = usercredit;
	}

	public String getBussstate() {
		return bussstate;
	}

	public void setBussstate(String bussstate) {
		this.bussstate = bussstate;
	}
}
