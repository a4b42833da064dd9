/*
 * Mutable pair of a Phone string and an int UserID, both set only through setters; unset values
 * read as null and 0.
 */
package com.tortelix.translates.bean;

public class UserInfo {
	private String Phone;
	private int UserID;
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return Phone;
	}
	/**
	 * @return the userID
	 */
	public int getUserID() {
		return UserID;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		Phone = phone;
	}
	/**
	 * @param userID the userID to set
	 */
	public void setUserID(int userID) {
		UserID = userID;
	}
	
}
