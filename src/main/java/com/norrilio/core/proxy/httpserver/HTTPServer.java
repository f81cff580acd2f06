package com.norrilio.core.proxy.httpserver;

import fi.iki.elonen.NanoHTTPD;

import jvc.util.AppUtils;

/**
 * Base of the program's HTTP server (NanoHTTPD). It listens on the "port" app setting, or 8181
 * when that is not set; ServerRunner calls init() before it starts listening.
 */
public abstract class HTTPServer extends NanoHTTPD {

	private static final int DEFAULT_PORT = 8181;

	/**
	 * The response statuses that subclasses name as Status.X.
	 */
	public interface Status {
		/**
		 * Lets subclasses write Status.OK without naming NanoHTTPD's Response class.
		 */
		Response.IStatus OK = Response.Status.OK;
	}

	public HTTPServer() {
		// Any value of 0 or below falls back to DEFAULT_PORT.
		super(AppUtils.getInt("port") > 0 ? AppUtils.getInt("port") : DEFAULT_PORT);
	}

	/**
	 * Prepares the server (database, settings, background work) before it accepts requests.
	 */
	public abstract void init();
}
