/*
 * Holds three strings, name, url and EnlishName, with two constructors, getters, setters and a
 * toString that lists all three.
 */
package com.renravia.entity;

public class TeaShopEntity {
	/**
	 * These fields are package-private, so any class in com.renravia.entity can read or write them
	 * directly, bypassing the setters.
	 */
	String name;
	String url;
	String EnlishName;

	public TeaShopEntity() {
		super();
	}
	
	public TeaShopEntity(String name, String url,String EnlishName) {
		super();
		this.name = name;
		this.url = url;
		this.EnlishName = EnlishName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEnlishName() {
		return EnlishName;
	}

	public void setEnlishName(String enlishName) {
		EnlishName = enlishName;
	}

	@Override
	public String toString() {
		return "TeaShopEntity [name=" + name + ", url=" + url + ", EnlishName="
				+ EnlishName + "]";
	}
	
	
}
