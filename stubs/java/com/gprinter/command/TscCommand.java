/*
 * Stand-in for com.gprinter.command.TscCommand from the label printer maker's SDK (no registry
 * serves it): builds TSPL label commands, one text line each ending in CR LF, text in GBK, into
 * a byte Vector. Only the members that Printer_Tag and Printer_NetTag call.
 */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class TscCommand {

	public enum SPEED {
		SPEED1DIV5("1.5"), SPEED2("2");
		private final String value;

		SPEED(String value) {
			this.value = value;
		}
	}

	public enum DENSITY {
		DNESITY0(0);
		private final int value;

		DENSITY(int value) {
			this.value = value;
		}
	}

	public enum DIRECTION {
		BACKWARD(1);
		private final int value;

		DIRECTION(int value) {
			this.value = value;
		}
	}

	public enum MIRROR {
		NORMAL(0);
		private final int value;

		MIRROR(int value) {
			this.value = value;
		}
	}

	public enum FONTTYPE {
		SIMPLIFIED_CHINESE("TSS24.BF2");
		private final String value;

		FONTTYPE(String value) {
			this.value = value;
		}
	}

	public enum ROTATION {
		ROTATION_0(0);
		private final int value;

		ROTATION(int value) {
			this.value = value;
		}
	}

	public enum FONTMUL {
		MUL_1(1), MUL_2(2);
		private final int value;

		FONTMUL(int value) {
			this.value = value;
		}
	}

	private final Vector<Byte> command = new Vector<Byte>(4096, 1024);

	/** A label width by height mm, with a gap mm between labels. */
	public TscCommand(int width, int height, int gap) {
		add("SIZE " + width + " mm," + height + " mm");
		add("GAP " + gap + " mm,0 mm");
	}

	public void addReference(int x, int y) {
		add("REFERENCE " + x + "," + y);
	}

	public void addSpeed(SPEED speed) {
		add("SPEED " + speed.value);
	}

	public void addDensity(DENSITY density) {
		add("DENSITY " + density.value);
	}

	public void addDirection(DIRECTION direction, MIRROR mirror) {
		add("DIRECTION " + direction.value + "," + mirror.value);
	}

	public void addCls() {
		add("CLS");
	}

	public void addSound(int level, int interval) {
		add("SOUND " + level + "," + interval);
	}

	/** Text at x,y dots; a double quote in the text is sent as TSPL's \["]. */
	public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale, String text) {
		add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScale.value + "," + yScale.value + ",\""
				+ String.valueOf(text).replace("\"", "\\[\"]") + "\"");
	}

	/** Prints m sets of the label, each n copies. */
	public void addPrint(int m, int n) {
		add("PRINT " + m + "," + n);
	}

	public Vector<Byte> getCommand() {
		return command;
	}

	private void add(String line) {
		for (byte b : (line + "\r\n").getBytes(Charset.forName("GBK"))) {
			command.add(b);
		}
	}
}
