package vn.com.quadeno.drageventbutton;

/**
 * One button of an ExpandableSelector: a local drawable, replaced by the server's image when it
 * gives one (its red-dot image while the item has a red dot).
 */
public class ExpandableItem {
	private int backgroundId;
	private String urlImage;
	private String urlImageReddot;
	private boolean first;
	private boolean reddot;

	public ExpandableItem(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	public int getBackgroundId() {
		return backgroundId;
	}

	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public void setUrlImageReddot(String urlImageReddot) {
		this.urlImageReddot = urlImageReddot;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setReddot(boolean reddot) {
		this.reddot = reddot;
	}

	/**
	 * The server image to show, or null when the local drawable is to stay.
	 */
	public String getImageUrl() {
		String url = reddot ? urlImageReddot : urlImage;
		return url == null || url.length() == 0 ? null : url;
	}
}
