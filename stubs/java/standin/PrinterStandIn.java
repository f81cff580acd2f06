/*
 * Stand-in for the shop's network printers (receipt, kitchen and label printers that take raw
 * jobs on TCP port 9100): listens on 127.0.0.1 and writes each connection, one print job, raw to
 * a new file printer-<n>.bin in the output folder.
 * Run: java standin.PrinterStandIn [port, default 9100] [output dir, default .]
 * In-process: PrinterStandIn.start(port, dir) ... close(); port 0 picks a free port (getPort()).
 */
package standin;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public class PrinterStandIn implements Closeable {
	private final ServerSocket server;
	private final File dir;
	private final AtomicInteger jobs;

	private PrinterStandIn(int port, File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		// Numbering goes on after the jobs already in the folder, so none is overwritten.
		int n = 0;
		String[] old = dir.list();
		if (old != null) {
			for (String name : old) {
				if (name.matches("printer-\\d+\\.bin")) {
					n = Math.max(n, Integer.parseInt(name.substring(8, name.length() - 4)));
				}
			}
		}
		jobs = new AtomicInteger(n);
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static PrinterStandIn start(int port, String dir) throws IOException {
		final PrinterStandIn p = new PrinterStandIn(port, new File(dir));
		Thread t = new Thread(p::acceptLoop, "printer-standin-" + p.getPort());
		t.setDaemon(true);
		t.start();
		return p;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return;
			}
			final File f = new File(dir, "printer-" + jobs.incrementAndGet() + ".bin");
			Thread t = new Thread(() -> receive(s, f));
			t.setDaemon(true);
			t.start();
		}
	}

	/** The job is written to a hidden file first and renamed when the connection ends. */
	private static void receive(Socket s, File f) {
		File part = new File(f.getParentFile(), "." + f.getName() + ".part");
		try (Socket sock = s; InputStream in = sock.getInputStream(); OutputStream out = new FileOutputStream(part)) {
			in.transferTo(out);
		} catch (IOException e) {
			System.err.println("printer stand-in: " + f.getName() + ": " + e.getMessage());
		}
		if (!part.renameTo(f)) {
			System.err.println("printer stand-in: cannot write " + f);
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
		String dir = args.length > 1 ? args[1] : ".";
		PrinterStandIn p = start(port, dir);
		System.out.println("printer stand-in on 127.0.0.1:" + p.getPort() + ", jobs to " + new File(dir).getAbsolutePath());
		Thread.currentThread().join();
	}
}
