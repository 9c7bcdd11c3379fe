/*
 * Age-check callback: isValid with no data, or isNotValid with an error message.
 */
package com.android.m6.guestlogin.listener;

public interface M6_AgeRestrictedCompleted {
	void isValid();
	void isNotValid(String errorMess);
}
