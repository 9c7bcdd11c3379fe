package com.android.m6.guestlogin.model;

import java.security.MessageDigest;

/**
 * Signs the ordered fields of a request the way every login request is signed (AI.jdwp), and
 * hashes a password before it is sent (MD5 hex, as M6_LoginRequest does).
 */
public class RequestSigner {

	public static String sign(String[] fields) {
		return AI.jdwp(fields);
	}

	public static String encrypt(String password) {
		return md5(password);
	}

	public static String encodePassword(String password) {
		return md5(password);
	}

	private static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
