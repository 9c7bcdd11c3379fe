// Replacement for the in-house log builder's level (com.com.android.mto.guidelog.Level): the android.util.Log
// priority that ProGuideLog writes at.
package com.com.android.mto.guidelog;

import android.util.Log;

public enum Level {
	V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR);

	final int priority;

	Level(int priority) {
		this.priority = priority;
	}
}
