// Stand-in for the Zalo SDK (core.exception.InitializedException): the SDK was used before it was
// set up.
package com.ralravel.zalo.zalosdk.core.exception;

public class InitializedException extends Exception {
	public InitializedException(String message) {
		super(message);
	}
}
