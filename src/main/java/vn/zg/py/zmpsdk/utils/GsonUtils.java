/*
 * Turns any object into JSON with a new default Gson each call.
 */
package vn.zg.py.zmpsdk.utils;

import com.google.gson.Gson;

public class GsonUtils {

	public static String toJsonString(Object pObject) {
		return new Gson().toJson(pObject);
	}
}
