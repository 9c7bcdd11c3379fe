/*
 * An abstract HTTP response callback: the status code, headers and raw body bytes on success.
 * Failure carries the same three plus the Throwable.
 */
package com.android.m6.guestlogin.listener;

import cz.msebera.android.httpclient.Header;

public abstract class M6_HTTPListener {
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] byteArray);
	public abstract void onFailure(int statusCode, Header[] headers, byte[] byteArray, Throwable e);
}
