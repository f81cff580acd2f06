package com.norrilio.core.utils;

/**
 * 76 mm impact (dot-matrix) printer on the network, the kind kitchens use: ESC/POS with 40
 * characters a line, and no graphics, so a code prints as its text.
 */
public class Printer_ZS76 extends Printer {

	public Printer_ZS76() {
		// Set in the constructor so columns() uses 40 from the start; an "<ip>.total" setting
		// still overrides it in init.
		lineWidth = 40;
	}

	@Override
	public void init(String ip, int port) {
		super.init(ip, port);
		writeData(new byte[] { 0x1B, 0x40 });
	}

	@Override
	public void printCode(String uri) {
		if (uri != null && uri.length() > 0) {
			writeCenter(uri);
		}
	}

	/** Impact heads need a few lines of feed to get the last line past the cutter. */
	@Override
	public void cut() {
		// ESC d 5 feeds five lines before the cut.
		writeData(new byte[] { 0x1B, 0x64, 0x05 });
		super.cut();
	}
}
