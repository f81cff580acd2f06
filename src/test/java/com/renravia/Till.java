package com.renravia;

import com.norrilio.core.proxy.httpserver.WaterBarHttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import jvc.util.AppUtils;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;
import standin.CloudStandIn;
import standin.PrinterStandIn;
import standin.PushStandIn;

/**
 * The till as the README starts it, in the test's working folder (target/test-app): the cloud, push
 * and printer stand-ins, then WaterBarHttpServer on PORT, bound once to the data file's store S001.
 */
public final class Till {

	public static final int PORT = 18181;
	public static final int CLOUD_PORT = 18090;
	public static final String PRINTER_DIR = "printer-out";
	public static CloudStandIn cloud;
	public static PushStandIn push;
	public static PrinterStandIn printer;
	/** What App.isInit, and a bind to an unknown store, answered before the till was bound. */
	public static String isInitBeforeBind;
	public static String badBindBeforeBind;
	private static boolean started;

	private Till() {
	}

	/**
	 * Runs once per JVM. Later calls return at once.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		Path app = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
		// The repository root is two levels above the working folder target/test-app.
		Path root = app.getParent().getParent();
		try (Stream<Path> old = Files.walk(app)) {
			// Deepest paths come first, so each folder is empty when it is deleted. The working
			// folder itself is kept.
			old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(app)).map(Path::toFile).forEach(File::delete);
		}
		for (String dir : new String[] { "app/www", "app/NorriLio" }) {
			try (Stream<Path> files = Files.walk(root.resolve(dir))) {
				for (Path p : (Iterable<Path>) files::iterator) {
					// Paths are taken relative to app/, so app/www lands in www and app/NorriLio
					// in NorriLio.
					Path to = app.resolve(root.resolve("app").relativize(p).toString());
					if (Files.isDirectory(p)) {
						Files.createDirectories(to);
					} else {
						Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
		Files.write(app.resolve("app.properties"), ("isTest=1\ntestServerUrl=http://127.0.0.1:" + CLOUD_PORT
				+ "/\nport=" + PORT + "\n").getBytes(StandardCharsets.UTF_8));
		// Set before the server starts, so the till reads and writes in this folder.
		AppUtils.AppPath = app.toString();
		cloud = CloudStandIn.start(CLOUD_PORT, root.resolve("stubs/cloud/store.json").toString());
		// Port 9200 is the TcpServer address the bind saves. ConnectControllerTest restarts it on
		// the same port.
		push = PushStandIn.start(9200);
		printer = PrinterStandIn.start(9100, app.resolve(PRINTER_DIR).toString());
		WaterBarHttpServer server = new WaterBarHttpServer();
		server.init();
		// The second argument makes the server thread a daemon, so it does not keep the JVM alive.
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		// Set only after every step succeeded, so a failed start runs again on the next call.
		started = true;
	}

	/** Starts the till and binds it to store S001 as the main till, once. */
	public static synchronized void bound() throws Exception {
		start();
		// Binding happens once per JVM, and the two probes below only mean something before it.
		if (!com.renravia.proxy.service.App.isInited()) {
			isInitBeforeBind = call("action=App&cmd=isInit");
			badBindBeforeBind = call("action=App&cmd=bind&storeId=NOPE&devId=D001&main=1");
			JSONObject rsp = json("action=App&cmd=bind&storeId=S001&devId=D001&main=1");
			if (rsp.getInt("code") != 1) {
				throw new IllegalStateException("bind failed: " + rsp);
			}
		}
	}

	/** GET /?query on the till; the body as text. */
	public static String call(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/?" + query).openConnection();
		// With a 60 s read timeout, a call that takes longer throws instead of hanging.
		c.setReadTimeout(60000);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static JSONObject json(String query) throws Exception {
		return new JSONObject(call(query));
	}
}
