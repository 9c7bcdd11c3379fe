/*
 * Declares an empty public class that has no fields or methods.
 */
package com.android.m6.guestlogin.helper;

public class  Rs 
{
}
