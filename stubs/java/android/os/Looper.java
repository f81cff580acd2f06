// Stand-in for Android's android.os.Looper on the desktop: a thread that takes messages from a
// queue one at a time and hands each to its Handler. The main looper runs on its own daemon
// thread, started on first use.
package android.os;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Looper {

	private static Looper mainLooper;

	private final BlockingQueue<Message> queue = new LinkedBlockingQueue<Message>();

	private Looper() {
	}

	public static synchronized Looper getMainLooper() {
		if (mainLooper == null) {
			mainLooper = new Looper();
			Thread th = new Thread(mainLooper::loop, "main");
			th.setDaemon(true);
			th.start();
		}
		return mainLooper;
	}

	void enqueue(Message msg) {
		queue.add(msg);
	}

	private void loop() {
		while (true) {
			Message msg;
			try {
				msg = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				msg.target.handleMessage(msg);
			} catch (RuntimeException e) {
				System.err.println("Looper: message " + msg.what + " failed");
				e.printStackTrace();
			}
		}
	}
}
