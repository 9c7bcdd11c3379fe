// Replacement for the in-house log builder (com.com.android.mto.guidelog.ProGuideLog): frames the message in a box
// and hands it to android.util.Log. width sets the border (in steps of 8 characters), height the most message lines shown.
package com.com.android.mto.guidelog;

import android.util.Log;

public class ProGuideLog {
	private Level level = Level.D;
	private String tag = "ProGuideLog";
	private int width = 5;
	private int height = Integer.MAX_VALUE;
	private String message = "";

	public static ProGuideLog pal() {
		return new ProGuideLog();
	}

	public ProGuideLog level(Level level) {
		this.level = level;
		return this;
	}

	public ProGuideLog tag(String tag) {
		this.tag = tag;
		return this;
	}

	public ProGuideLog width(int width) {
		this.width = width;
		return this;
	}

	public ProGuideLog height(int height) {
		this.height = height;
		return this;
	}

	public ProGuideLog log(String message) {
		this.message = String.valueOf(message);
		return this;
	}

	public void now() {
		StringBuilder border = new StringBuilder();
		for (int i = 0; i < width * 8; i++)
			border.append('-');
		String[] lines = message.split("\n");
		StringBuilder box = new StringBuilder(border).append('\n');
		for (int i = 0; i < lines.length && i < height; i++)
			box.append("| ").append(lines[i]).append('\n');
		if (lines.length > height)
			box.append("| ...\n");
		box.append(border);
		Log.println(level.priority, tag, box.toString());
	}
}
