/*
 * Mutable holder for one offer: VipID, VipPrice, VipSale, VipSummary, VipTitle and VipPic, all
 * strings filled through setters and null until set.
 */
package com.tortelix.translates.bean;

public class VipBuyInfo {
/**
 * VipID is a String, unlike the int IDs in the other holders, so leading zeros or letters survive
 * unchanged.
 */
private String VipID;
/**
 * VipPrice and VipSale are text, not numbers, so nothing here parses, compares or checks them; a
 * value such as "12.50" comes back exactly as stored.
 */
private String VipPrice;
private String VipSale;
private String VipSummary;
private String VipTitle;
private String VipPic;
/**
 * @return the vipID
 */
public String getVipID() {
	return VipID;
}
/**
 * @return the vipPic
 */
public String getVipPic() {
	return VipPic;
}
/**
 * @return the vipPrice
 */
public String getVipPrice() {
	return VipPrice;
}
/**
 * @return the vipSale
 */
public String getVipSale() {
	return VipSale;
}
/**
 * @return the vipSummary
 */
public String getVipSummary() {
	return VipSummary;
}
/**
 * @return the vipTitle
 */
public String getVipTitle() {
	return VipTitle;
}
/**
 * @param vipID the vipID to set
 */
public void setVipID(String vipID) {
	VipID = vipID;
}
/**
 * @param vipPic the vipPic to set
 */
public void setVipPic(String vipPic) {
	VipPic = vipPic;
}
/**
 * @param vipPrice the vipPrice to set
 */
public void setVipPrice(String vipPrice) {
	VipPrice = vipPrice;
}
/**
 * @param vipSale the vipSale to set
 */
public void setVipSale(String vipSale) {
	VipSale = vipSale;
}
/**
 * @param vipSummary the vipSummary to set
 */
public void setVipSummary(String vipSummary) {
	VipSummary = vipSummary;
}
/**
 * @param vipTitle the vipTitle to set
 */
public void setVipTitle(String vipTitle) {
	VipTitle = vipTitle;
}

}
