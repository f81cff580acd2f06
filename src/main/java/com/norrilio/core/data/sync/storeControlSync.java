/*
 * Fetches the store control parameters and writes the cloud's answer, byte for byte, to
 * storeControl.txt in the app folder. The file is the only output, and no database table is
 * touched.
 */
package com.norrilio.core.data.sync;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jvc.util.AppUtils;

/**
 * 门店控制参数（营业日起止时间、结账打印联数等）：云端 StoreTabulationManager/gainStoreControlParam，
 * 回答原样写入程序目录的 storeControl.txt（PrinterService、App 从那里读 data[0]）。
 */
public class storeControlSync extends ListDataSync {

	public storeControlSync() {
		// The table and entity class are null because the overridden save never reaches the
		// default table code.
		super("StoreTabulationManager", "gainStoreControlParam", null, null);
	}

	@Override
	protected boolean save(JsonObject answer, String text) {
		// A missing or empty data array counts as failure. In that case the file is not
		// overwritten and the last good copy stays.
		if (!answer.has("data") || !answer.get("data").isJsonArray() || answer.getAsJsonArray("data").size() == 0) {
			return false;
		}
		try {
			// The original reply text is written, not a re-serialized form, so readers see exactly
			// what the cloud sent.
			Files.write(new File(AppUtils.AppPath, "storeControl.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
