// Stand-in for Android's android.database.SQLException on the desktop: a failed SQL statement.
package android.database;

public class SQLException extends RuntimeException {

	public SQLException(String message, Throwable cause) {
		super(message, cause);
	}
}
