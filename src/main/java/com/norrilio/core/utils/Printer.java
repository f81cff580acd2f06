package com.norrilio.core.utils;

import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.entity.PrintVirtualEntity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import jvc.util.AppUtils;
import jvc.util.LogUtils;

/**
 * Base of the printers: ESC/POS text in the printer's encoding (GBK) sent to a network printer
 * over TCP (port 9100).
 * isOk: 0 not connected or failed, 1 ready/done, 2 connected but the job did not get through.
 * In file mode (isPrintFile) init/writeData/close spool the job into a file under filePath, and
 * printFile(filePath), the print loop, later sends each spooled job to its printer.
 */
public class Printer {
	public static final String CHARSET = "GBK";
	private static final int CONNECT_TIMEOUT = 3000;
	private static final AtomicInteger jobSeq = new AtomicInteger();

	/** Not connected until init reaches the printer. */
	public int isOk = 0;
	protected String ip;
	protected int port;
	/** Where the job goes in direct mode: the printer's socket stream. */
	protected OutputStream out;
	private Socket socket;

	private boolean printFile = false;
	private String filePath;
	private int printerType;
	private String orderType = "";
	private String billId = "";
	private String billItemId = "";
	private ByteArrayOutputStream job;
	protected PrintVirtualEntity printVirtualEntity;

	/** Characters per line in the normal font (48 on 80 mm paper); "<ip>.total" in the app settings overrides it. */
	protected int lineWidth = 48;
	private int fontMode = 0;

	public void init(String ip, int port) {
		this.ip = ip;
		this.port = port;
		// The key uses the whole ip string as given, commas included.
		if (AppUtils.getInt(ip + ".total") > 0) {
			lineWidth = AppUtils.getInt(ip + ".total");
		}
		if (printFile) {
			job = new ByteArrayOutputStream();
			// File mode opens no connection: it is ready as long as a spool directory is set.
			isOk = filePath == null ? 0 : 1;
			return;
		}
		// Reset first so a printer whose reconnect fails is not left reporting ready.
		isOk = 0;
		// A department may list several addresses: the first one that answers takes the job.
		for (String host : (ip == null ? "" : ip).split(",")) {
			if (host.trim().length() == 0) {
				continue;
			}
			Socket s = new Socket();
			try {
				// Each address may take up to CONNECT_TIMEOUT (3 s), so three dead addresses block
				// for about 9 s.
				s.connect(new InetSocketAddress(host.trim(), port), CONNECT_TIMEOUT);
				socket = s;
				out = new BufferedOutputStream(s.getOutputStream());
				isOk = 1;
				return;
			} catch (IOException e) {
				LogUtils.error("打印机连接失败：" + host + ":" + port + " " + e.getMessage());
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public int isOk() {
		return isOk;
	}

	public void writeData(byte[] b) {
		writeData(b, false);
	}

	public void writeData(byte[] b, boolean isFlush) {
		if (b == null) {
			return;
		}
		if (printFile) {
			if (job != null) {
				// Bytes collect in memory; close() writes them to the spool file.
				job.write(b, 0, b.length);
			}
			return;
		}
		// After a failed write (isOk 2), the rest of the job is dropped.
		if (isOk != 1 || out == null) {
			return;
		}
		try {
			out.write(b);
			if (isFlush) {
				out.flush();
			}
		} catch (IOException e) {
			LogUtils.error("打印数据发送失败：" + ip + ":" + port + " " + e.getMessage());
			isOk = 2;
		}
	}

	public void close() {
		if (printFile) {
			spool();
			return;
		}
		if (out != null) {
			try {
				out.flush();
			} catch (IOException e) {
				// A failed flush turns a ready job into "did not get through"; 0 stays 0.
				if (isOk == 1) {
					isOk = 2;
				}
			}
		}
		try {
			if (socket != null) {
				// Half-closing first lets the printer see the end of the job before the socket is
				// closed.
				socket.shutdownOutput();
				socket.close();
			} else if (out != null) {
				out.close();
			}
		} catch (IOException ignored) {
		}
		socket = null;
		out = null;
	}

	/** ESC p: a pulse on the cash drawer pin. */
	public void openCasher() {
		// m 0, on time 25 × 2 ms = 50 ms, off time 250 × 2 ms = 500 ms.
		writeData(new byte[] { 0x1B, 0x70, 0x00, 0x19, (byte) 0xFA }, true);
	}

	/** ESC B: three short beeps. */
	public void beep() {
		writeData(new byte[] { 0x1B, 0x42, 0x03, 0x02 });
	}

	/** 1 = double width and height (half as many characters a line), 0 = normal (GS !). */
	public void setFont(int fontSize) {
		fontMode = fontSize;
		writeData(new byte[] { 0x1D, 0x21, (byte) (fontSize == 1 ? 0x11 : 0x00) });
	}

	public void writeln(String s) {
		writeData(encode((s == null ? "" : s) + "\n"));
	}

	public void writeCenter(String s) {
		// Example: "【结账单】" is 10 bytes; at double size on 48 columns (24), it gets 7 spaces. Text
		// wider than the line gets none.
		writeln(spaces((columns() - width(s)) / 2) + (s == null ? "" : s));
	}

	/** left at the left edge, right at the right edge; on two lines when they do not fit on one. */
	public void writeln(String left, String right) {
		left = left == null ? "" : left;
		right = right == null ? "" : right;
		// Example: 48 columns, "应收:" (5) and "25.00" (5) leave a gap of 38.
		int gap = columns() - width(left) - width(right);
		if (gap < 1) {
			writeln(left);
			// On the second line, right stays right aligned.
			writeln(spaces(columns() - width(right)) + right);
		} else {
			writeln(left + spaces(gap) + right);
		}
	}

	/**
	 * One row of columns, each weight[i] percent of the line wide; the last column is right
	 * aligned. A first column too long for its width gets a line of its own.
	 */
	public void writeln(String[] cells, int[] weight) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < cells.length; i++) {
			// Example: 48 columns at 50/20/30 give 24, 9 and 14 (integer division). Missing
			// weights share the line evenly.
			int w = columns() * (i < weight.length ? weight[i] : 100 / cells.length) / 100;
			String c = cells[i] == null ? "" : cells[i];
			if (i == 0 && width(c) > w) {
				writeln(c);
				c = "";
			}
			if (i == cells.length - 1) {
				// A cell wider than its column pushes the rest of the row right, since negative
				// padding adds nothing.
				line.append(spaces(w - width(c))).append(c);
			} else {
				line.append(c).append(spaces(w - width(c)));
			}
		}
		writeln(line.toString());
	}

	public void writeLine() {
		char[] dash = new char[columns()];
		Arrays.fill(dash, '-');
		writeln(new String(dash));
	}

	/** GS V 66 0: feed to the cutter and cut. */
	public void cut() {
		writeData(new byte[] { 0x1D, 0x56, 0x42, 0x00 }, true);
	}

	/** The text as a QR code (GS ( k: model 2, module 6, level M), centred. */
	public void printCode(String uri) {
		if (uri == null || uri.length() == 0) {
			return;
		}
		byte[] data = encode(uri);
		// The stored length counts the text plus the three bytes cn fn m; example: 100 bytes of
		// text gives 103, sent as pL 103, pH 0.
		int len = data.length + 3;
		// ESC a 1 centres the symbol; the ESC a 0 at the end restores left alignment.
		writeData(new byte[] { 0x1B, 0x61, 0x01 });
		writeData(new byte[] { 0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00 });
		writeData(new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06 });
		writeData(new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31 });
		writeData(new byte[] { 0x1D, 0x28, 0x6B, (byte) (len % 256), (byte) (len / 256), 0x31, 0x50, 0x30 });
		writeData(data);
		// Function 81 prints the stored symbol.
		writeData(new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30 });
		writeData(new byte[] { 0x0A, 0x1B, 0x61, 0x00 });
	}

	public boolean isPrintFile() {
		return printFile;
	}

	public void setPrintFile(boolean printFile) {
		this.printFile = printFile;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setBillItemId(String billItemId) {
		this.billItemId = billItemId;
	}

	public void setPrintVirtualEntity(PrintVirtualEntity printVirtualEntity) {
		this.printVirtualEntity = printVirtualEntity;
	}

	protected int columns() {
		// Double size halves the columns: 48 becomes 24.
		return fontMode == 1 ? lineWidth / 2 : lineWidth;
	}

	/** Columns the text takes on the printer: a Chinese character is two. */
	protected static int width(String s) {
		// In GBK a Chinese character is 2 bytes and ASCII is 1, so the byte count equals the
		// printed columns.
		return s == null ? 0 : encode(s).length;
	}

	protected static byte[] encode(String s) {
		try {
			return s.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform charset; widths and printed text may then be off.
			return s.getBytes();
		}
	}

	private static String spaces(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	/** Writes the job to "<time>-<seq>.job" under filePath: who it is for, then its bytes. */
	private void spool() {
		if (job == null || filePath == null) {
			isOk = 0;
			return;
		}
		File dir = new File(filePath);
		dir.mkdirs();
		// Names sort in creation order: 13-digit milliseconds, then a zero-padded counter.
		String name = String.format("%d-%06d", System.currentTimeMillis(), jobSeq.incrementAndGet());
		// The job is written as .tmp and renamed, and printFile lists only .job, so it never reads
		// a half-written job.
		File tmp = new File(dir, name + ".tmp");
		try (DataOutputStream o = new DataOutputStream(new FileOutputStream(tmp))) {
			// The field order must match the reads in printFile.
			o.writeUTF(getClass().getName());
			o.writeUTF(nvl(ip));
			o.writeInt(port);
			o.writeInt(printerType);
			o.writeUTF(nvl(orderType));
			o.writeUTF(nvl(billId));
			o.writeUTF(nvl(billItemId));
			o.writeInt(job.size());
			job.writeTo(o);
		} catch (IOException e) {
			LogUtils.error("打印文件写入失败：" + tmp + " " + e.getMessage());
			tmp.delete();
			isOk = 0;
			return;
		}
		isOk = tmp.renameTo(new File(dir, name + ".job")) ? 1 : 0;
		// A second close() finds no job, spools nothing and sets isOk 0.
		job = null;
	}

	/** Sends one spooled job as this printer in direct mode; returns isOk. */
	protected int send(String ip, int port, byte[] data) {
		// Printer_Tag sends through its own init and PrintfData, not through the socket.
		if (this instanceof Printer_Tag) {
			Printer_Tag tag = (Printer_Tag) this;
			tag.init();
			isOk = tag.PrintfData(data) ? 1 : 0;
		} else {
			init(ip, port);
			writeData(data, true);
		}
		close();
		return isOk;
	}

	/**
	 * The print loop: sends the jobs spooled under dir in the order they were made, deletes each
	 * one its printer took, and marks a kitchen slip's item printed. A printer that fails keeps
	 * its jobs, in order, for the next round.
	 */
	public static synchronized void printFile(String dir) {
		// synchronized so two rounds never send the same file at once.
		if (dir == null) {
			return;
		}
		File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".job"));
		if (files == null || files.length == 0) {
			return;
		}
		// Sorting by name sends jobs in the order they were spooled.
		Arrays.sort(files);
		Set<String> down = new HashSet<String>();
		for (File f : files) {
			String cls, ip, orderType, billId, billItemId;
			int port, type;
			byte[] data;
			try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
				cls = in.readUTF();
				ip = in.readUTF();
				port = in.readInt();
				type = in.readInt();
				orderType = in.readUTF();
				billId = in.readUTF();
				billItemId = in.readUTF();
				data = new byte[in.readInt()];
				in.readFully(data);
			} catch (IOException e) {
				LogUtils.error("打印文件损坏：" + f + " " + e.getMessage());
				// A job that cannot be read is renamed .bad so it is not retried every round.
				f.renameTo(new File(f.getPath() + ".bad"));
				continue;
			}
			String key = cls + "@" + ip + ":" + port;
			// Once a printer fails in this round, its later jobs wait, so its slips never print
			// out of order.
			if (down.contains(key)) {
				continue;
			}
			int ok;
			try {
				// The spooled class is rebuilt by its no-argument constructor; LinkageError is
				// caught so a class that cannot load does not stop the loop.
				Printer p = (Printer) Class.forName(cls).getDeclaredConstructor().newInstance();
				p.printerType = type;
				p.orderType = orderType;
				p.billItemId = billItemId;
				ok = p.send(ip, port, data);
			} catch (Exception | LinkageError e) {
				LogUtils.error("打印失败：" + f + " " + e);
				ok = 0;
			}
			if (ok == 1) {
				f.delete();
				// A kitchen slip's item is marked printed only after its printer took the job.
				if (("Part".equals(orderType) || "Part-Virtual".equals(orderType)) && billItemId.length() > 0) {
					new BillItemDao().updateIsPrinted(billItemId, 1);
				}
			} else {
				LogUtils.error("打印未完成，稍后重打：" + f.getName() + " " + orderType + " BillID=" + billId + " " + key + " type=" + type);
				down.add(key);
			}
		}
	}
}
