// Stand-in for Android's android.content.ContentValues on the desktop: column name -> value, in
// the order put.
package android.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ContentValues {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Only String values here; Android also takes numbers and bytes.
	 */
	public void put(String key, String value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	/**
	 * The value as text, or null when absent or null.
	 */
	public String getAsString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public Set<String> keySet() {
		return values.keySet();
	}

	public int size() {
		return values.size();
	}

	@Override
	public String toString() {
		return values.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(" "));
	}
}
