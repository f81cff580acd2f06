package com.norrilio.core.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One-bit canvas for the receipt printer: pictures drawn on it become ESC/POS raster rows
 * (width/8 bytes a row, leftmost dot in the high bit, 1 = black).
 */
public class PrintPic {
	private int width;
	private final List<byte[]> rows = new ArrayList<byte[]>();
	/** Pixels darker than this (0-255 grey) print black. */
	private int threshold;

	/** A blank canvas w dots wide, rounded up to whole bytes. */
	public void initCanvas(int w) {
		// Example: w 380 gives 384 dots, 48 bytes a row.
		width = (w + 7) / 8 * 8;
		rows.clear();
	}

	public void initPaint() {
		// Until this is called the threshold is 0, and no pixel prints black.
		threshold = 128;
	}

	public void drawImage(float x, float y, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		int left = (int) x;
		int top = (int) y;
		for (int j = 0; j < bitmap.getHeight(); j++) {
			// Rows are added as the picture reaches down; rows it skips stay blank.
			while (rows.size() <= top + j) {
				rows.add(new byte[width / 8]);
			}
			byte[] row = rows.get(top + j);
			for (int i = 0; i < bitmap.getWidth(); i++) {
				int px = left + i;
				// Dots left or right of the canvas are dropped.
				if (px < 0 || px >= width) {
					continue;
				}
				int c = bitmap.getPixel(i, j);
				int alpha = (c >>> 24) & 0xFF;
				// BT.601 luma weights; example: pure red (255,0,0) gives 76, which prints black.
				int grey = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
				// Mostly transparent pixels stay white whatever their colour.
				if (alpha > 127 && grey < threshold) {
					// Example: dot 10 sets byte 1 with mask 0x20.
					row[px / 8] |= (byte) (0x80 >> (px % 8));
				}
			}
		}
	}

	/** The canvas as raster data: getLength() rows of getWidth()/8 bytes. */
	public byte[] printDraw() {
		byte[] data = new byte[width / 8 * rows.size()];
		for (int j = 0; j < rows.size(); j++) {
			System.arraycopy(rows.get(j), 0, data, j * (width / 8), width / 8);
		}
		return data;
	}

	public int getWidth() {
		return width;
	}

	public int getLength() {
		return rows.size();
	}
}
