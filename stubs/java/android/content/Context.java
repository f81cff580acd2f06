// Stand-in for Android's android.content.Context on the desktop: the program runs as one
// process with no Android application around it, so a context is a plain object.
package android.content;

public class Context {

	public Context() {
	}
}
