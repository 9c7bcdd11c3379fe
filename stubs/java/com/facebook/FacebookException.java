// Stand-in for the Facebook SDK (com.facebook.FacebookException): the unchecked error that login,
// share and Graph calls report.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
