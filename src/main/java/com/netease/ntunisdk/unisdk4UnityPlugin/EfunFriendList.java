/*
 * Pairs a list of EfunFacebookFriendInfo entries with a return-code string; both are plain fields,
 * null until set, and the setter keeps the given list reference.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import java.util.List;

public class EfunFriendList{
	private List<EfunFacebookFriendInfo> efun_fb_list;
	private String efun_returncode;
	public String getEfun_returncode() {
		return efun_returncode;
	}
	public void setEfun_returncode(String efun_returncode) {
		this.efun_returncode = efun_returncode;
	}
	public List<EfunFacebookFriendInfo> getEfun_fb_list() {
		return efun_fb_list;
	}
	public void setEfun_fb_list(List<EfunFacebookFriendInfo> efun_fb_list) {
		this.efun_fb_list = efun_fb_list;
	}

}
