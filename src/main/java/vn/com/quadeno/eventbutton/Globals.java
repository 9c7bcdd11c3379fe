package vn.com.quadeno.eventbutton;

import android.app.Activity;

/**
 * Holds the game activity that the login manager registers, for the event-button service to use.
 */
public class Globals {
	private static Globals instance;

	private Activity data;

	public static synchronized Globals getInstance() {
		if (instance == null) {
			instance = new Globals();
		}
		return instance;
	}

	public void setData(Activity data) {
		this.data = data;
	}

	public Activity getData() {
		return data;
	}
}
