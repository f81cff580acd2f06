// Stand-in for Android's android.app.Activity on the desktop: a Context with no screen.
package android.app;

import android.content.Context;

public class Activity extends Context {
}
