package com.norrilio.core.entity;

import java.io.Serializable;

/**
 * A label and an amount, one line of the shift slip.
 */
public class NameValue implements Serializable {

	private String name;
	/**
	 * The amount as text, printed as given.
	 */
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
