// Replacement for the in-house log builder's level (com.com.android.mto.guidelog.Level): the android.util.Log
// priority that ProGuideLog writes at.
package com.com.android.mto.guidelog;

import android.util.Log;

public enum Level {
	D(Log.DEBUG);

	final int priority;

	Level(int priority) {
		this.priority = priority;
	}
}
