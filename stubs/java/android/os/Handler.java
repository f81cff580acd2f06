// Stand-in for Android's android.os.Handler on the desktop: messages sent to it are handled, in
// order, by handleMessage on its Looper's thread.
package android.os;

public class Handler {

	private final Looper looper;

	public Handler(Looper looper) {
		this.looper = looper;
	}

	/**
	 * Subclasses override this to receive messages.
	 */
	public void handleMessage(Message msg) {
	}

	public final Message obtainMessage(int what, int arg1, int arg2) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		return msg;
	}

	public final boolean sendMessage(Message msg) {
		msg.target = this;
		looper.enqueue(msg);
		// Always true; Android gives false after its looper quits.
		return true;
	}

	public final boolean sendEmptyMessage(int what) {
		return sendMessage(obtainMessage(what, 0, 0));
	}
}
