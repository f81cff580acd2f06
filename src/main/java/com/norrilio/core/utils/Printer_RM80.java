package com.norrilio.core.utils;

/**
 * 80 mm thermal receipt printer on the network (ESC/POS, 48 characters a line).
 */
public class Printer_RM80 extends Printer {

	@Override
	public void init(String ip, int port) {
		super.init(ip, port);
		// ESC @: start every job from the printer's default state.
		writeData(new byte[] { 0x1B, 0x40 });
	}
}
