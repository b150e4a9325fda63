/*
 * Plain holder for a driver's name and phone; both are Strings and stay null until set.
 */
package com.evrelia.idriver.dto;

/**
 * A driver of the same vehicle.
 */
public class DriverInfo {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
