package vn.com.quadeno.drageventbutton;

/**
 * API for a ExpandableSelectorListener. It allows to be plugged into the
 * {@link vn.com.quadeno.drageventbutton.ExpandableSelector}.
 */
public interface ExpandableSelectorListener {

	/* Called when the ExpandableSelector is about to be expanded */
	public void onExpand();

	/* Called when the ExpandableSelector has completely expanded */
	public void onExpanded();

	/* Called when the ExpandableSelector is about to be collapsed */
	public void onCollapse();

	/* Called when the ExpandableSelector has completely collapsed */
	public void onCollapsed();
}
