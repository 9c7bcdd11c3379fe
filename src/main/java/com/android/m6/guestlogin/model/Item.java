/*
 * Holds one list entry: display text, timestamp, link and index, plus either an image resource id
 * or a pair of image links, and two flags. Each of the three constructors fills a different subset
 * of these. Fields a constructor skips keep Java defaults: null for strings, 0 for the resource id
 * and false for the flags. Setters let callers change any field afterwards.
 */
package com.android.m6.guestlogin.model;

public class Item  {
	
	private String show;
	private String index;
	private String timestamp;
	private String link;

	
	private boolean isFirst = false;
	private boolean isReddot= false;
	
	

	public String getShow() {
		return show;
	}
	
	public void setShow(String show) {
		this.show = show;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	/**
	 * Leaves the image resource at 0 and both image links null.
	 */
	public Item(String _show, String _timestamp, String _link, String _index) {
	
		show = _show;
		timestamp = _timestamp;
		link = _link;
		index = _index;
	}
	private int imgresource;
	/**
	 * Variant for a local image; both image links stay null.
	 */
	public Item(String _show, String _timestamp, String _link, String _index,int _imageresource) {
		
		show = _show;
		timestamp = _timestamp;
		link = _link;
		index = _index;
		imgresource = _imageresource;
	}
	
	private String sImageLink;
	private String  sImageReddotLink;
	
	/**
	 * Variant for remote images; the resource id stays 0, and the red-dot link is kept beside the
	 * plain one.
	 */
	public Item(String _show, String _timestamp, String _link, String _index,String imageLink, String imageReddotLink) {
		
		show = _show;
		timestamp = _timestamp;
		link = _link;
		index = _index;
		sImageLink = imageLink;
		sImageReddotLink = imageReddotLink;
		
	}
	
	public int getImgresource() {
		return imgresource;
	}

	public void setImgresource(int imgresource) {
		this.imgresource = imgresource;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getImageReddotLink() {
		return sImageReddotLink;
	}

	public void setImageReddotLink(String sImageReddotLink) {
		this.sImageReddotLink = sImageReddotLink;
	}
	
	public String getImageLink() {
		return sImageLink;
	}

	public void setImageLink(String sImageLink) {
		this.sImageLink = sImageLink;
	}

	/**
	 * Paired with setFirst, not setIsFirst; both read and write isFirst, which is false until set.
	 */
	public boolean getIsFirst(){
		return isFirst;
	}
	
	public void setFirst(boolean isFirst){
		this.isFirst = isFirst;
	}
	
	public boolean isReddot() {
		return isReddot;
	}

	public void setReddot(boolean isReddot) {
		this.isReddot = isReddot;
	}
	
	
	
	
}
