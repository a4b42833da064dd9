/*
 * Mutable holder for a DefaultID, four description strings Des1 to Des4, and two ints, WXPay and
 * IsSVIP, filled only through setters.
 */
package com.tortelix.translates.bean;

public class VipBuyExtInfo {
/**
 * DefaultID reads 0 when it was never set.
 */
private int DefaultID;
private String Des1;
private String Des2;
private String Des3;
private String Des4;
/**
 * WXPay and IsSVIP are ints rather than booleans, so any value stored is returned as is; this
 * class does not limit them to 0 or 1 or say which value means what.
 */
private int WXPay;
private int IsSVIP;
/**
 * @return the defaultID
 */
public int getDefaultID() {
	return DefaultID;
}
/**
 * @return the des1
 */
public String getDes1() {
	return Des1;
}
/**
 * @return the des2
 */
public String getDes2() {
	return Des2;
}
/**
 * @return the des3
 */
public String getDes3() {
	return Des3;
}
/**
 * @return the des4
 */
public String getDes4() {
	return Des4;
}
/**
 * @return the isSVIP
 */
public int getIsSVIP() {
	return IsSVIP;
}
/**
 * @return the wXPay
 */
public int getWXPay() {
	return WXPay;
}
/**
 * @param defaultID the defaultID to set
 */
public void setDefaultID(int defaultID) {
	DefaultID = defaultID;
}
/**
 * @param des1 the des1 to set
 */
public void setDes1(String des1) {
	Des1 = des1;
}
/**
 * @param des2 the des2 to set
 */
public void setDes2(String des2) {
	Des2 = des2;
}
/**
 * @param des3 the des3 to set
 */
public void setDes3(String des3) {
	Des3 = des3;
}
/**
 * @param des4 the des4 to set
 */
public void setDes4(String des4) {
	Des4 = des4;
}
/**
 * @param isSVIP the isSVIP to set
 */
public void setIsSVIP(int isSVIP) {
	IsSVIP = isSVIP;
}
/**
 * @param wXPay the wXPay to set
 */
public void setWXPay(int wXPay) {
	WXPay = wXPay;
}
}
