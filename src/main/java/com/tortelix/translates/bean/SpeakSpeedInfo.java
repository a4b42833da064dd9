/*
 * Pairs a float Speed with a Text string; the constructor sets both and is the only one declared,
 * so every instance starts with a caller-chosen pair that the setters can later change.
 */
package com.tortelix.translates.bean;

public class SpeakSpeedInfo {

	public SpeakSpeedInfo(float speed, String text) {
		super();
		Speed = speed;
		Text = text;
	}
	private float Speed;
	private String Text;
	/**
	 * @return the speed
	 */
	public float getSpeed() {
		return Speed;
	}
	/**
	 * @return the text
	 */
	public String getText() {
		return Text;
	}
	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(float speed) {
		Speed = speed;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		Text = text;
	}


}
