package vn.com.quadeno.zalosocial;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Joins the pages of a friend list.
 */
public class JsonMerge {

	/**
	 * A new array with the elements of first, then those of second.
	 */
	public static JSONArray concatArray(JSONArray first, JSONArray second) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < first.length(); i++) {
			result.put(first.get(i));
		}
		for (int i = 0; i < second.length(); i++) {
			result.put(second.get(i));
		}
		return result;
	}
}
