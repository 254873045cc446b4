/*
 * Holds a weather description and a temperature, both as strings, so parsing units or numbers is
 * left to the caller.
 */
package com.mobile.traffic.bean;

public class WeatherBean {

	private String weather;
	private String temperature;

	public String getTemperature() {
		return temperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	@Override
	public String toString() {
		return "WeatherBean [weather=" + weather + ", temperature="
				+ temperature + "]";
	}

}
