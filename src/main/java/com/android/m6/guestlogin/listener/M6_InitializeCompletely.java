/*
 * An abstract class with one required no-argument hook, onCompleted.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_InitializeCompletely {
	public abstract void onCompleted();
}
