/*
 * Mutable pair of strings, Phone and TimesNow, set only through setters; both read as null until
 * set, and TimesNow is kept as text with no numeric parsing.
 */
package com.tortelix.translates.bean;

public class MyInfo {
	private String Phone;
	private String TimesNow;
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return Phone;
	}
	/**
	 * @return the timesNow
	 */
	public String getTimesNow() {
		return TimesNow;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		Phone = phone;
	}
	/**
	 * @param timesNow the timesNow to set
	 */
	public void setTimesNow(String timesNow) {
		TimesNow = timesNow;
	}

}
