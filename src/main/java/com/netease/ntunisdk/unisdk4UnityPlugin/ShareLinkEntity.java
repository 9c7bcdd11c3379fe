/*
 * Carries seven strings describing a share: link, web picture URL, local picture URL, link name,
 * caption, description and type. Each is a private field with a plain getter and setter that store
 * and return the value unchanged, so nothing here checks formats or requires any field. Every
 * field stays null until set, and callers must handle that.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

public class ShareLinkEntity {
	private String efun_share_link;
	/**
	 * The web and local picture URLs are kept in separate fields, and nothing in this class
	 * chooses between them.
	 */
	private String efun_share_web_picture_url;
	private String efun_share_local_picture_url;
	private String efun_share_link_name;
	private String efun_share_caption;
	private String efun_share_description;
	private String efun_share_type;
	
	public String getEfun_share_link() {
		return efun_share_link;
	}
	public void setEfun_share_link(String efun_share_link) {
		this.efun_share_link = efun_share_link;
	}
	public String getEfun_share_web_picture_url() {
		return efun_share_web_picture_url;
	}
	public void setEfun_share_web_picture_url(String efun_share_web_picture_url) {
		this.efun_share_web_picture_url = efun_share_web_picture_url;
	}
	public String getEfun_share_local_picture_url() {
		return efun_share_local_picture_url;
	}
	public void setEfun_share_local_picture_url(String efun_share_local_picture_url) {
		this.efun_share_local_picture_url = efun_share_local_picture_url;
	}
	public String getEfun_share_link_name() {
		return efun_share_link_name;
	}
	public void setEfun_share_link_name(String efun_share_link_name) {
		this.efun_share_link_name = efun_share_link_name;
	}
	public String getEfun_share_caption() {
		return efun_share_caption;
	}
	public void setEfun_share_caption(String efun_share_caption) {
		this.efun_share_caption = efun_share_caption;
	}
	public String getEfun_share_description() {
		return efun_share_description;
	}
	public void setEfun_share_description(String efun_share_description) {
		this.efun_share_description = efun_share_description;
	}
	public String getEfun_share_type() {
		return efun_share_type;
	}
	public void setEfun_share_type(String efun_share_type) {
		this.efun_share_type = efun_share_type;
	}
}
