/*
 * Immutable title and ARGB value of one background choice. A null value means no colour, so
 * callers must check before unboxing.
 */
package com.daltaro.fragments;

/**
 * A background choice of the text post screen: its title and ARGB value, null for no colour.
 */
class ColorData {

	private final String title;
	private final Integer value;

	ColorData(String title, Integer value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public Integer getValue() {
		return value;
	}
}
