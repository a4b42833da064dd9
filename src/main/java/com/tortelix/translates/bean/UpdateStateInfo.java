/*
 * Mutable holder for an UpToken string and three ints, UserVip, PicSize and PicPress, filled only
 * through setters. The ints start at 0 and are stored without range checks, so any sign or size a
 * caller supplies is returned unchanged.
 */
package com.tortelix.translates.bean;

public class UpdateStateInfo {
	private String UpToken;
	private int UserVip;
	private int PicSize;
	private int PicPress;
	/**
	 * @return the picPress
	 */
	public int getPicPress() {
		return PicPress;
	}
	/**
	 * @return the picSize
	 */
	public int getPicSize() {
		return PicSize;
	}
	/**
	 * @return the upToken
	 */
	public String getUpToken() {
		return UpToken;
	}
	/**
	 * @return the userVip
	 */
	public int getUserVip() {
		return UserVip;
	}
	/**
	 * @param picPress the picPress to set
	 */
	public void setPicPress(int picPress) {
		PicPress = picPress;
	}
	/**
	 * @param picSize the picSize to set
	 */
	public void setPicSize(int picSize) {
		PicSize = picSize;
	}
	/**
	 * @param upToken the upToken to set
	 */
	public void setUpToken(String upToken) {
		UpToken = upToken;
	}
	/**
	 * @param userVip the userVip to set
	 */
	public void setUserVip(int userVip) {
		UserVip = userVip;
	}

}
