package vn.zg.py.zmpsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACUtil {
	/**
	 * The MAC algorithm of each security mode of the payment requests.
	 */
	public static final Map<Integer, String> HMACS = Collections.singletonMap(1, "HmacSHA256");

	/**
	 * Lower-case hex of the MAC of data (UTF-8) under key. An unknown algorithm or an empty key
	 * throws IllegalArgumentException.
	 */
	public static String HMacHexStringEncode(String pAlgorithm, String pKey, String pData) {
		try {
			Mac mac = Mac.getInstance(pAlgorithm);
			mac.init(new SecretKeySpec(pKey.getBytes(StandardCharsets.UTF_8), pAlgorithm));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(pData.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
