package com.ralravel.zalo.devicetrackingsdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralravel.zalo.devicetrackingsdk.event.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events not yet sent, oldest first, kept in memory and saved as JSON in the app's preferences.
 */
public class TrackingStorage {
	private static final String PREFS = "zdt_tracking";
	private static final String KEY_EVENTS = "events";

	private final SharedPreferences prefs;
	private final String oauthCode;
	private final List<Event> events = new ArrayList<Event>();

	/**
	 * oauthCode: the Zalo login's code sent with the events, or null.
	 */
	public TrackingStorage(Context context, String oauthCode) {
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		this.oauthCode = oauthCode;
	}

	/** Replaces the events in memory by the saved ones; unreadable data is dropped. */
	public synchronized void loadEvents() {
		events.clear();
		try {
			JSONArray saved = new JSONArray(prefs.getString(KEY_EVENTS, "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject e = saved.getJSONObject(i);
				events.add(new Event(e.getString("act"), e.getLong("ts"), e.optJSONObject("params")));
			}
		} catch (JSONException e) {
			events.clear();
		}
	}

	public synchronized void saveEvents() {
		JSONArray saved = new JSONArray();
		try {
			for (Event e : events) {
				saved.put(new JSONObject().put("act", e.getAction()).put("ts", e.getTimestamp()).put("params", e.getParams()));
			}
		} catch (JSONException e) {
			return;
		}
		prefs.edit().putString(KEY_EVENTS, saved.toString()).commit();
	}

	/** The live list. */
	public List<Event> getEvents() {
		return events;
	}

	public synchronized void addEvent(Event e) {
		events.add(e);
	}

	public synchronized void removeEvent(Event e) {
		events.remove(e);
	}

	/** Drops the events from memory and from the saved copy. */
	public synchronized void clearEvents() {
		events.clear();
		prefs.edit().remove(KEY_EVENTS).commit();
	}

	public String getOAuthCode() {
		return oauthCode;
	}
}
