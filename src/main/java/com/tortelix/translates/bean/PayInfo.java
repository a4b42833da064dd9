/*
 * Mutable holder for nine payment-related strings: an OrderID, Partner and Seller values, a
 * PrivateKey, the WX-prefixed key, id and partner, a MoneyToken and a Price. No constructor is
 * declared, so an instance starts with every field null and is filled through the setters, which
 * store values without any check.
 */
package com.tortelix.translates.bean;

public class PayInfo {
	/**
	 * OrderID is returned unchanged by getOrderID; nothing here generates or validates it.
	 */
	private String OrderID;
	private String Partner;
	private String Seller;
	private String PrivateKey;
	private String WXKey;
	private String WXID;
	private String WXPartner;
	private String MoneyToken;
	/**
	 * Price is a String rather than a number, so whatever text a caller stores comes back
	 * unchanged; no conversion to an amount or range check happens here.
	 */
	private String Price;
	/**
	 * @return the moneyToken
	 */
	public String getMoneyToken() {
		return MoneyToken;
	}
	/**
	 * @return the orderID
	 */
	public String getOrderID() {
		return OrderID;
	}
	/**
	 * @return the partner
	 */
	public String getPartner() {
		return Partner;
	}
	/**
	 * @return the price
	 */
	public String getPrice() {
		return Price;
	}
	/**
	 * @return the privateKey
	 */
	public String getPrivateKey() {
		return PrivateKey;
	}
	/**
	 * @return the seller
	 */
	public String getSeller() {
		return Seller;
	}
	/**
	 * @return the wXID
	 */
	public String getWXID() {
		return WXID;
	}
	/**
	 * @return the wXKey
	 */
	public String getWXKey() {
		return WXKey;
	}
	/**
	 * @return the wXPartner
	 */
	public String getWXPartner() {
		return WXPartner;
	}
	/**
	 * @param moneyToken the moneyToken to set
	 */
	public void setMoneyToken(String moneyToken) {
		MoneyToken = moneyToken;
	}
	/**
	 * @param orderID the orderID to set
	 */
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	/**
	 * @param partner the partner to set
	 */
	public void setPartner(String partner) {
		Partner = partner;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		Price = price;
	}
	/**
	 * @param privateKey the privateKey to set
	 */
	public void setPrivateKey(String privateKey) {
		PrivateKey = privateKey;
	}
	/**
	 * @param seller the seller to set
	 */
	public void setSeller(String seller) {
		Seller = seller;
	}
	/**
	 * @param wXID the wXID to set
	 */
	public void setWXID(String wXID) {
		WXID = wXID;
	}
	/**
	 * @param wXKey the wXKey to set
	 */
	public void setWXKey(String wXKey) {
		WXKey = wXKey;
	}
	/**
	 * @param wXPartner the wXPartner to set
	 */
	public void setWXPartner(String wXPartner) {
		WXPartner = wXPartner;
	}
}
