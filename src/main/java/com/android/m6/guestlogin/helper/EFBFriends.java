/*
 * Two-value enum: APP_NON_USERS has ordinal 0 and APP_USERS has ordinal 1.
 */
package com.android.m6.guestlogin.helper;

public enum EFBFriends {
	APP_NON_USERS,
	APP_USERS
}
