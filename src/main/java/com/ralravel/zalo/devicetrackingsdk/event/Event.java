/*
 * Value type for one tracked event; TrackingStorage writes each one into its saved JSON array as
 * "act", "ts" and "params".
 */
package com.ralravel.zalo.devicetrackingsdk.event;

import org.json.JSONObject;

/**
 * One tracked event: what happened, when (ms), and its parameters.
 */
public class Event {
	private final String action;
	private final long timestamp;
	private final JSONObject params;

	public Event(String action, long timestamp, JSONObject params) {
		this.action = action;
		this.timestamp = timestamp;
		// Null params become an empty object, so getParams never returns null.
		this.params = params != null ? params : new JSONObject();
	}

	public String getAction() {
		return action;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public JSONObject getParams() {
		return params;
	}
}
