// Stand-in for the jvc framework's Json: builds a JSON object. add() of a Json appends it to an
// array under the name; add() of a list stores an array; anything else is stored as the value.
package jvc.web.module;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class Json {

	private final JSONObject json = new JSONObject();

	private static Object toJsonValue(Object value) {
		if (value instanceof Json) {
			return ((Json) value).json;
		}
		if (value instanceof Collection) {
			JSONArray arr = new JSONArray();
			for (Object item : (Collection<?>) value) {
				arr.put(toJsonValue(item));
			}
			return arr;
		}
		return value == null ? JSONObject.NULL : JSONObject.wrap(value);
	}

	public void add(String name, Object value) {
		if (value instanceof Json) {
			JSONArray arr = json.optJSONArray(name);
			if (arr == null) {
				arr = new JSONArray();
				json.put(name, arr);
			}
			arr.put(((Json) value).json);
		} else {
			json.put(name, toJsonValue(value));
		}
	}

	/**
	 * Stores value under name, replacing what was there (a Json as a single object).
	 */
	public void put(String name, Object value) {
		json.put(name, toJsonValue(value));
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
