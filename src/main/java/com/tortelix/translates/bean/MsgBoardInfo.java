/*
 * Mutable holder for one message record: a ClientName and ClientID, a RecID, the Content with its
 * PostTime, and a ReplyContent with a ReplyColor. Only the implicit no-argument constructor
 * exists, so every value arrives through a setter and unset fields read as null or 0.
 */
package com.tortelix.translates.bean;

public class MsgBoardInfo {
	private String ClientName;
	/**
	 * ClientID and RecID are plain ints, so 0 is both the unset value and a value a caller can
	 * store; nothing here tells the two apart.
	 */
	private int ClientID;
	private int RecID;
	private String Content;
	/**
	 * PostTime is kept as the string it was given; no date parsing or format check happens in this
	 * class.
	 */
	private String PostTime;
	private String ReplyContent;
	private String ReplyColor;
	/**
	 * @return the clientID
	 */
	public int getClientID() {
		return ClientID;
	}
	/**
	 * @return the clientName
	 */
	public String getClientName() {
		return ClientName;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return Content;
	}
	/**
	 * @return the postTime
	 */
	public String getPostTime() {
		return PostTime;
	}
	/**
	 * @return the recID
	 */
	public int getRecID() {
		return RecID;
	}
	/**
	 * @return the replyColor
	 */
	public String getReplyColor() {
		return ReplyColor;
	}
	/**
	 * @return the replyContent
	 */
	public String getReplyContent() {
		return ReplyContent;
	}
	/**
	 * @param clientID the clientID to set
	 */
	public void setClientID(int clientID) {
		ClientID = clientID;
	}
	/**
	 * @param clientName the clientName to set
	 */
	public void setClientName(String clientName) {
		ClientName = clientName;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		Content = content;
	}
	/**
	 * @param postTime the postTime to set
	 */
	public void setPostTime(String postTime) {
		PostTime = postTime;
	}
	/**
	 * @param recID the recID to set
	 */
	public void setRecID(int recID) {
		RecID = recID;
	}
	/**
	 * @param replyColor the replyColor to set
	 */
	public void setReplyColor(String replyColor) {
		ReplyColor = replyColor;
	}
	/**
	 * @param replyContent the replyContent to set
	 */
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
}
