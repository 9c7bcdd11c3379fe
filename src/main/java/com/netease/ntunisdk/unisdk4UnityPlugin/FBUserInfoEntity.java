/*
 * Holds three strings (an fb name, an icon URI and an fb id) behind plain getters and setters that
 * store and return them unchanged; each field stays null until set.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

public class FBUserInfoEntity {
	private String vn_fb_name;
	private String vn_fb_icon_uri;
	private String vn_fbid;
	public String getVn_fb_name() {
		return vn_fb_name;
	}
	public void setVn_fb_name(String vn_fb_name) {
		this.vn_fb_name = vn_fb_name;
	}
	public String getVn_fb_icon_uri() {
		return vn_fb_icon_uri;
	}
	public void setVn_fb_icon_uri(String vn_fb_icon_uri) {
		this.vn_fb_icon_uri = vn_fb_icon_uri;
	}
	public String getVn_fbid() {
		return vn_fbid;
	}
	public void setVn_fbid(String vn_fbid) {
		this.vn_fbid = vn_fbid;
	}
}
