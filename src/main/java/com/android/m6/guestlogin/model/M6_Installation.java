package com.android.m6.guestlogin.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Per-install id: the time of the first call, kept in a private file so that it stays the same
 * until the app is reinstalled or its data cleared.
 */
public class M6_Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					out.write(String.valueOf(System.currentTimeMillis()).getBytes());
					out.close();
				}
				FileInputStream in = new FileInputStream(installation);
				byte[] bytes = new byte[(int) installation.length()];
				in.read(bytes);
				in.close();
				sID = new String(bytes);
			} catch (Exception e) {
				return "";
			}
		}
		return sID;
	}
}
