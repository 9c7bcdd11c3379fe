/*
 * Login choices. The trailing numbers equal each constant's ordinal, so reordering the list
 * changes ordinal() values.
 */
package com.android.m6.guestlogin.helper;

public enum ELoginOption {
	FACEBOOK,    //0
	ZALO,        //1
	ZINGID,      //2
	ZINGID_VIA_API, //3
	GUEST,       //4
	GOOGLE,      //5
	LINE,        //6
	ALWAYS_SHOW_UI, //7
	AUTO_LOGIN,  //8
	AUTO_LOGIN_DETECT_ZALO //9
}
