package com.android.m6.guestlogin.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a .properties file from the app's assets.
 */
public class AssetsPropertyReader {
	private Context context;

	public AssetsPropertyReader(Context context) {
		this.context = context;
	}

	/** The file's properties, or null when the asset cannot be read. */
	public Properties getProperties(String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			Properties properties = new Properties();
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			return properties;
		} catch (Exception e) {
			return null;
		}
	}
}
