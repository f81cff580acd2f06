/*
 * Drives a USB receipt printer fetched from PrinterList by key, or hands each operation to the
 * Printer superclass when isPrintFile() is true. init must run first: it opens the device, sets
 * isOk to 1 or 0, and loads the line width total used by the layout methods. Text helpers measure
 * strings in CHARSET bytes, halve the width when fontSize is 1, and pad with spaces before handing
 * lines to sendMsg. Device writes are dropped without error while isOk is 0 or no printer is held.
 */
package com.norrilio.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;

import com.common.util.EmptyUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renravia.util.jni.PrinterList;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import jvc.util.AppUtils;
import jvc.util.LogUtils;

public class Printer_USB extends Printer {
	com.renravia.util.jni.Printer printer = null;
	int type = 1;
	Context mContext;
	private int[][] u_infor;
	UsbManager usbManger;
	/**
	 * Set from the result of Open in init and cleared by close; sendMsg checks it, but writeData
	 * does not.
	 */
	boolean hasConn = false;

	public Printer_USB() {

	}
	public Printer_USB( Context context) {

	}
	@Override
	public void init(String ip, int port) {

		if (!isPrintFile()) {
			printer = PrinterList.getUSBPrinter(ip);

			if (printer == null) {
				LogUtils.error("printer is null");
				isOk = 0;
				return;
			}
			LogUtils.error("printer.getParentIDPrefix()="
					+ printer.getParentIDPrefix());
			// The width comes from DomUtils as a string, so a non-numeric value makes
			// Integer.valueOf throw; a positive "<key>.total" setting then overrides it.
			String size=DomUtils.getDomXML();
		      total=Integer.valueOf(size);
			if (AppUtils.getInt(ip + ".total") > 0) {
				total = AppUtils.getInt(ip + ".total");
			}
			LogUtils.error("printer open 11111");
			hasConn = printer.Open();
			isOk = hasConn ? 1 : 0;
			LogUtils.error("printer open resule:" + hasConn);
		} else {
			// In file mode the device is opened only to read the width setting, then closed and
			// released so that all output goes through the superclass.
			printer = PrinterList.getUSBPrinter(ip);
			if (printer != null) {
				String size=DomUtils.getDomXML();
			    total=Integer.valueOf(size);
				if (AppUtils.getInt(ip + ".total") > 0) {
					total = AppUtils.getInt(ip + ".total");
				}
				printer.Close();
				printer = null;
			}

			super.init(ip, port);
		}
		writeData(new byte[] {});

	}

	@Override
	public void close() {


		if (isPrintFile()) {
			super.close();
			return;
		}
		int s = isOk;

		if (s == 1 && isOk == 0) {
			isOk = 2;
		}
		hasConn = false;
		// With no device held, isOk is forced to 0 so later writes are skipped.
		if (printer != null) {
			printer.Close();
		} else {
			isOk = 0;
		}
	}

	public boolean isConn() {
		return hasConn;
	}

	@Override
	public void openCasher() {

   LogUtils.log("");
		super.openCasher();

	}

	/**
	 * Line width in CHARSET bytes; 48 until init replaces it.
	 */
	int total = 48;
	private int fontSize = 0;

	public void writeLine() {
		String line = "-";
		// Example: width 48 gives 48 dashes at font 0 and 24 at font 1.
		int totalLen = total;
		if (fontSize == 1) {
			totalLen = totalLen / 2;
		}
		for (int i = 0; i < totalLen - 1; i++) {
			line += "-";
		}
		writeln(line);
	}

	public void writeln(String sndMsg) {
		sendMsg(sndMsg + "\n");
	}

	public void sendMsg(String sndMsg) {
		sendMsg(sndMsg, "");
	}

	public void sendMsg(String sndMsg, String charset) {
		// File mode skips every connection check; otherwise a message is sent only when isOk is
		// nonzero, the text is non-null, hasConn is true and a device is held.
		if (isPrintFile()) {
			super.writeData(sndMsg.getBytes());
			return;
		}
		if (isOk == 0) {
			return;
		}
		if (sndMsg == null) {
			return;
		}
		if (hasConn == false) {
			return;
		}
		if (printer == null) {
			return;
		}
		printer.SendCommand(sndMsg);
	}

	public void setFont(int fontSize) {
		super.setFont(fontSize);
		byte[] bytes = new byte[] { 0x1B, 0x21, 0x00 };

		bytes[2] &= 0xef;
		// The fontSize field is what makes the layout methods halve the line width.
		if (fontSize == 1) {
			this.fontSize = 1;
			bytes[2] |= 0x10;
			writeData(new byte[] {});
		}
		if (fontSize == 0) {
			this.fontSize = 0;
			if ("1".equals(DomUtils.getIsPrintType("jiabo"))) {
				writeData(new byte[] {});
				writeData(new byte[] {});

			} else if ("1".equals(DomUtils.getIsPrintType("Hisense"))) {
				writeData(new byte[] {});
			} else {
				writeData(new byte[] {});
				writeData(new byte[] {});
				writeData(new byte[] {});
			}

		}
	}

	public void writeCenter(String sndMsg) {

		int len = getLen(sndMsg);
		int totalLen = total;
		if (fontSize == 1) {
			totalLen = totalLen / 2;
		}
		// Example: width 48 and a 10-byte message give (48-10)/2 = 19 leading blanks; a message
		// wider than the line gives a negative count, and getBlank then returns an empty string.
		int s = (totalLen - len) / 2;
		writeln(getBlank(s) + sndMsg);

	}

	private String getBlank(int s) {
		String blank = "";
		for (int i = 0; i < s; i++) {
			blank += " ";
		}
		return blank;
	}

	private int getLen(String sndMsg) {
		int len = 0;
		if (sndMsg == null)
			return 0;
		try {
			// Counting bytes rather than chars lets multi-byte characters take more columns; an
			// unsupported charset leaves the length at 0.
			len = sndMsg.getBytes(CHARSET).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return len;
	}

	public void writeData(byte[] b, boolean isFlush) {
		if (isPrintFile()) {
			super.writeData(b, isFlush);
			return;
		}
		if (isOk == 0) {
			return;
		}
		if (printer == null) {
			return;
		}
		try {

			// The bytes are decoded with the platform default charset before sending; any failure
			// sets isOk to 0, which silences every later write.
			printer.SendCommand(new String(b));

		} catch (Exception e) {
			e.printStackTrace();
			isOk = 0;
		}

	}

	public void cut() {
		super.cut();

	}

	@Override
	public void printCode(String uri) {
		if(EmptyUtils.isEmpty(uri)){
			return;
		}
		Bitmap bit=null;
		try {
			// Encodes a 190x190 QR matrix; if encoding fails, nothing is printed.
			bit = new Bitmap(MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(uri, BarcodeFormat.QR_CODE, 190, 190)));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if(bit==null){
			return ;
		}
		printImage(bit);
	}

	@Override
	public void writeln(String left, String right) {
		int lenLeft = getLen(left);
		int lenRight = getLen(right);

		int totalLen = total;
		if (fontSize == 1) {
			totalLen = totalLen / 2;
		}
		// Example: width 48, a 10-byte left part and a 6-byte right part get 32 spaces between
		// them.
		writeln(left + getBlank((totalLen - lenLeft - lenRight))
				+ right);
	}

	@Override
	public void writeln(String[] cells, int[] weight) {
		// 1.先得到总长度 2.校验weight长度 3.计算每列打印宽度 4.打印 5.多于宽度另一行打印
		String firstLine = "";
		String secondLine = "";
		for (int i = 0; i < cells.length; i++) {

			// Integer division: with 3 cells and no weight, each column gets 33 percent; weights
			// are also read as percentages.
			double percent = 100 / cells.length;
			if (weight.length > i) {
				percent = weight[i];
			}
			int totalLen = total;
			if (fontSize == 1) {
				totalLen = totalLen / 2;
			}
			// Example: width 48 and weight 25 give a 12-byte column.
			int firstLen = (int) (totalLen * percent / 100);

			String cell = cells[i];
			int len = getLen(cell);
			String over = "";
			// Characters are removed from the end until the byte length fits, so the overflow is
			// built last character first.
			while (len > firstLen && cell.length() > 0) {
				over += cell.substring(cell.length() - 1,
						cell.length());
				cell = cell.substring(0, cell.length() - 1);
				len = getLen(cell);
			}
			// Each column's overflow is gathered last character first; putting it in front keeps
			// the columns in order once the second line is reversed.
			secondLine = over + secondLine;

			// The last column is right-aligned and the others are left-aligned, each padded to its
			// own width.
			if (i == cells.length - 1) {
				firstLine += getBlank(firstLen - getLen(cell));
				firstLine += cell;
			} else {
				firstLine += cell;
				firstLine += getBlank(firstLen - getLen(cell));

			}

		}
		writeln(firstLine);
		if (!secondLine.equals("")) {
			StringBuffer sb = new StringBuffer(secondLine);
			// Reversing puts the overflow back in reading order, and it is printed as one unpadded
			// line.
			writeln(sb.reverse().toString());
		}
	}

	private void printImage(Bitmap bitmap) {
		byte[] sendData = null;
		PrintPic pg = new PrintPic();
		int i = 0;
		int s = 0;
		int j = 0;
		int m = 0;
		int n = 0;
		// The image is drawn at x 130 on a 450-dot-wide canvas.
		pg.initCanvas(450);
		pg.initPaint();
		pg.drawImage(130, 0, bitmap);
		sendData = pg.printDraw();

		// Buffer for five raster rows of width/8 bytes each.
		byte[] temp = new byte[pg.getWidth() / 8 * 5];

		byte[] dHeader = new byte[8];
		if (pg.getLength() != 0) {
			// raster bit image header, then the data is sent 5 lines at a time
			dHeader[0] = 0x1D;
			dHeader[1] = 0x76;
			dHeader[2] = 0x30;
			dHeader[3] = 0x00;
			dHeader[4] = (byte) (pg.getWidth() / 8);
			dHeader[5] = 0x00;
			// Height is split into low and high bytes, e.g. 300 rows gives 44 and 1.
			dHeader[6] = (byte) (pg.getLength() % 256);
			dHeader[7] = (byte) (pg.getLength() / 256);
			writeData(dHeader);

			// Runs length/5+1 chunks; example: 12 rows are sent as 5, 5 and 2 rows, and a height
			// divisible by 5 ends with an empty write.
			for (i = 0; i < (pg.getLength() / 5 + 1); i++) {
				s = 0;
				if (i < pg.getLength() / 5) {
					m = 5;
				} else {
					m = pg.getLength() % 5;
				}
				for (j = 0; j < m * (pg.getWidth() / 8); j++) {
					temp[s++] = sendData[n++];
				}
				writeData(Arrays.copyOf(temp, s));
				try {
					// Pause between chunks before the next block of rows is sent.
					Thread.sleep(60);
				} catch (InterruptedException ee) {
					ee.printStackTrace();
				}
				for (j = 0; j < pg.getWidth() / 8 * 5; j++) {
					temp[j] = 0x00;
				}
			}
		}
	}
	/**
	 * Runs init with an empty key, one write and close, then prints the final isOk.
	 */
	public static void main(String[] arg){
		Printer_USB USB=new Printer_USB();
		USB.init("", 0);
		USB.writeData(new byte[]{1,2});
		USB.close();
		System.out.println(USB.isOk);
	}

}
