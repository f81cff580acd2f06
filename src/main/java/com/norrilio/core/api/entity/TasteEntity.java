/*
 * Plain serializable holder for one taste row: a taste ID and a name, as public fields with
 * matching getters and setters.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 口味 (mn_Taste).
 */
public class TasteEntity implements Serializable {

	public String TasteID;
	public String TasteName;

	public String getTasteID() {
		return TasteID;
	}

	public void setTasteID(String tasteID) {
		TasteID = tasteID;
	}

	public String getTasteName() {
		return TasteName;
	}

	public void setTasteName(String tasteName) {
		TasteName = tasteName;
	}
}
