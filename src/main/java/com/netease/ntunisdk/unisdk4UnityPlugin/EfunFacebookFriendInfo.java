/*
 * Holds four strings (an fb id, a name, an icon URI and a gender) behind plain getters and setters
 * that store and return each value unchanged, with no checks or conversion; every field stays null
 * until its setter runs.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

public class EfunFacebookFriendInfo{
	private String efun_fbid;
	private String efun_fb_name;
	private String efun_fb_icon_uri;
	private String efun_fb_gender;
	public String getEfun_fbid() {
		return efun_fbid;
	}
	public void setEfun_fbid(String efun_fbid) {
		this.efun_fbid = efun_fbid;
	}
	public String getEfun_fb_name() {
		return efun_fb_name;
	}
	public void setEfun_fb_name(String efun_fb_name) {
		this.efun_fb_name = efun_fb_name;
	}
	public String getEfun_fb_icon_uri() {
		return efun_fb_icon_uri;
	}
	public void setEfun_fb_icon_uri(String efun_fb_icon_uri) {
		this.efun_fb_icon_uri = efun_fb_icon_uri;
	}
	public String getEfun_fb_gender() {
		return efun_fb_gender;
	}
	public void setEfun_fb_gender(String efun_fb_gender) {
		this.efun_fb_gender = efun_fb_gender;
	}
}
