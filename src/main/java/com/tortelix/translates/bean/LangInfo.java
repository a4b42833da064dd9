/*
 * Holds a lang string and a FirstLetter string as a mutable pair; the constructor sets both and
 * the setters replace either later, with no checks, so null or empty values are kept as given.
 */
package com.tortelix.translates.bean;

public class LangInfo {
	private String lang;
	private String FirstLetter;

	/**
	 * @param lang
	 * @param firstLetter
	 */
	public LangInfo(String lang, String firstLetter) {
		super();
		this.lang = lang;
		FirstLetter = firstLetter;
	}
	/**
	 * @return the firstLetter
	 */
	public String getFirstLetter() {
		return FirstLetter;
	}
	/**
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}
	/**
	 * @param firstLetter
	 *            the firstLetter to set
	 */
	public void setFirstLetter(String firstLetter) {
		FirstLetter = firstLetter;
	}

	/**
	 * @param lang
	 *            the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

}
