/*
 * Keeps one long-lived TCP connection to the push service on a daemon thread. The loop connects,
 * reads lines until the link drops, then sleeps and tries again. The listener runs after each
 * connect, which lets callers log in. send() writes one line through the writer that the reader
 * thread publishes. Calling startClient again swaps the address and drops the current socket so
 * the loop reconnects.
 */
package com.norrilio.core.connect;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import jvc.util.LogUtils;

/**
 * 推送服务的 TCP 客户端：断线或服务未起时每隔几秒重连，每行一条 JSON
 */
public class ConnectController {

	/**
	 * This value is used both as the connect timeout and as the pause between attempts.
	 */
	private static final int RETRY_MS = 5000;

	private static ConnectController mInstance;

	/**
	 * These two fields are volatile because startClient writes them on the caller's thread and
	 * connect() reads them on the background thread.
	 */
	private volatile String mAddress;
	private volatile OnClientListener mListener;
	private Thread mThread;
	private Socket mSocket;
	private Writer mWriter;

	public static synchronized ConnectController getInstance() {
		if (mInstance == null) {
			mInstance = new ConnectController();
		}
		return mInstance;
	}

	/**
	 * @param address 推送服务地址 host:port（TcpServer 设置）；再次调用时改连新地址
	 */
	public synchronized void startClient(Context context, String address, OnClientListener listener) {
		mAddress = address;
		mListener = listener;
		// A later call starts no second thread. Closing the socket ends the current read, and the
		// existing loop reconnects to the new address.
		if (mThread != null) {
			close();
			return;
		}
		mThread = new Thread("PushClient") {
			@Override
			public void run() {
				// connect() returns after a failure or a disconnect, so every attempt is followed
				// by a 5 s pause.
				while (true) {
					connect();
					try {
						Thread.sleep(RETRY_MS);
					} catch (InterruptedException e) {
						// An interrupt during the pause ends the thread for good.
						return;
					}
				}
			}
		};
		// As a daemon thread it does not keep the process alive.
		mThread.setDaemon(true);
		mThread.start();
	}

	/**
	 * 连上后一直读到断开为止
	 */
	private void connect() {
		// A null address becomes "", which has no colon and is logged as invalid. The loop keeps
		// retrying every 5 s, so a later startClient can supply a working address.
		String address = mAddress == null ? "" : mAddress.trim();
		int pos = address.lastIndexOf(':');
		if (pos <= 0) {
			LogUtils.log("推送服务地址无效:" + address);
			return;
		}
		Socket socket = new Socket();
		try {
			// A port that is not a number throws NumberFormatException. The catch below logs it
			// like a failed connect.
			socket.connect(new InetSocketAddress(address.substring(0, pos), Integer.parseInt(address.substring(pos + 1))), RETRY_MS);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// The socket and writer are set under the same lock that send() and close() hold, so
			// they never see a half-set pair.
			synchronized (this) {
				mSocket = socket;
				mWriter = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			}
			LogUtils.log("推送服务已连接:" + address);
			// An exception in the listener is only logged, and the connection stays up for
			// reading.
			try {
				if (mListener != null) {
					mListener.onConnected();
				}
			} catch (Exception e) {
				LogUtils.error("推送服务登录失败:", e);
			}
			String line;
			// Incoming lines are only logged. The loop blocks until the peer closes the link or
			// close() shuts the socket.
			while ((line = in.readLine()) != null) {
				LogUtils.log("推送服务消息:" + line);
			}
			LogUtils.log("推送服务连接断开:" + address);
		} catch (Exception e) {
			LogUtils.log("推送服务连接失败:" + address + " " + e);
		} finally {
			// The writer is cleared first, so any send() that follows returns false instead of
			// writing to a closed socket.
			synchronized (this) {
				mWriter = null;
				mSocket = null;
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 写一行；未连接时返回 false
	 */
	public synchronized boolean send(String line) {
		// A null writer means no live connection, either before the first connect or between
		// attempts.
		if (mWriter == null) {
			return false;
		}
		try {
			mWriter.write(line + "\n");
			mWriter.flush();
			return true;
		} catch (IOException e) {
			LogUtils.error("推送服务发送失败:", e);
			// After a failed write the socket is closed. The reader thread then falls out of
			// readLine and reconnects.
			close();
			return false;
		}
	}

	/**
	 * 关闭当前连接，读线程随即重连
	 */
	private synchronized void close() {
		// Closing the socket makes the blocked readLine in connect() throw. Its finally block then
		// resets the state.
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
		}
	}
}
