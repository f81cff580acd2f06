/*
 * Stand-in for the store's push server (the till's TcpServer setting): a TCP server on 127.0.0.1 that
 * takes one JSON message per line, prints it, appends it to pushstandin.log in the working directory
 * and answers each JSON line with {"code":1}.
 */
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushStandIn implements Closeable {

	private final ServerSocket server;
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	private final Thread acceptor = new Thread(this::accept, "push-accept");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9200;
		PushStandIn push = start(port);
		System.out.println("push stand-in on 127.0.0.1:" + push.getPort());
	}

	/**
	 * Starts serving in a background thread. Port 0 picks a free port (getPort).
	 */
	public static PushStandIn start(int port) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		PushStandIn push = new PushStandIn(server);
		push.acceptor.start();
		return push;
	}

	private PushStandIn(ServerSocket server) {
		this.server = server;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/**
	 * Stops listening and drops every open connection, as a push server going down would. The port
	 * is free once the accepting thread has left accept(), so this waits for it.
	 */
	@Override
	public void close() throws IOException {
		server.close();
		try {
			acceptor.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (Socket s : sockets) {
			s.close();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				sockets.add(socket);
				Thread conn = new Thread(() -> serve(socket), "push-conn");
				conn.setDaemon(true);
				conn.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println(line);
				log(line);
				try {
					new JSONObject(line);
				} catch (JSONException e) {
					continue;
				}
				out.write("{\"code\":1}\n");
				out.flush();
			}
		} catch (IOException e) {
			// connection dropped
		} finally {
			sockets.remove(socket);
		}
	}

	private static synchronized void log(String line) throws IOException {
		try (Writer w = new FileWriter("pushstandin.log", StandardCharsets.UTF_8, true)) {
			w.write(line + "\n");
		}
	}
}
