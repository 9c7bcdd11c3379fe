package com.android.m6.guestlogin.utils;

import java.util.regex.Pattern;

/**
 * Email address check, with the pattern the login dialogs use.
 */
public class EmailValidator {
	private static final Pattern EMAIL = Pattern
			.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");

	public boolean validate(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
