package com.norrilio.core.proxy.httpserver;

import fi.iki.elonen.NanoHTTPD;

import jvc.util.LogUtils;

/**
 * Starts an HTTPServer subclass and keeps the process serving until it is ended; it never reads
 * standard input.
 */
public class ServerRunner {

	public static void run(Class<?> serverClass) {
		HTTPServer server;
		try {
			server = (HTTPServer) serverClass.getDeclaredConstructor().newInstance();
			server.init();
			// false makes the listener thread a non-daemon thread.
			server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
		} catch (Exception e) {
			LogUtils.error("服务启动失败", e);
			// Exits with status 1 so a server that could not start does not leave the process
			// hanging.
			System.exit(1);
			return;
		}
		System.out.println("Server started on port " + server.getListeningPort());
		try {
			// A thread joining itself never returns, so this blocks until the thread is
			// interrupted or the process ends.
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
