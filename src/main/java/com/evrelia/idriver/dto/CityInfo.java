package com.evrelia.idriver.dto;

/**
 * A city served by the center.
 */
public class CityInfo {
	private String cityCode;
	private String city;

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
