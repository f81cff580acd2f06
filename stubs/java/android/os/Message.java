// Stand-in for Android's android.os.Message on the desktop: what a Handler is sent.
package android.os;

public class Message {

	public int what;
	public int arg1;
	public int arg2;

	/** The handler that will handle this message. */
	Handler target;
}
