package com.android.m6.guestlogin.model;

import vn.com.quadeno.corelogin.data.M6_LoginRequest;

/**
 * Signs the ordered fields of a request the way every login request is signed (AI.jdwp), and
 * hashes a password before it is sent (MD5 hex, by M6_LoginRequest.md5).
 */
public class RequestSigner {

	public static String sign(String[] fields) {
		return AI.jdwp(fields);
	}

	public static String encrypt(String password) {
		return M6_LoginRequest.md5(password);
	}

	public static String encodePassword(String password) {
		return M6_LoginRequest.md5(password);
	}
}
