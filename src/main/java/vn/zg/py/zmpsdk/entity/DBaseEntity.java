package vn.zg.py.zmpsdk.entity;

import com.google.gson.Gson;

import vn.zg.py.zmpsdk.utils.GsonUtils;

/**
 * Base of the payment entities: each one turns into JSON, and back, through Gson by its field names.
 */
public abstract class DBaseEntity<T> {

	public String toJsonString() {
		return GsonUtils.toJsonString(this);
	}

	/**
	 * Reads the JSON into a new object of this object's class; this object is left unchanged.
	 */
	@SuppressWarnings("unchecked")
	public T fromJsonString(String pJson) {
		return (T) new Gson().fromJson(pJson, getClass());
	}
}
