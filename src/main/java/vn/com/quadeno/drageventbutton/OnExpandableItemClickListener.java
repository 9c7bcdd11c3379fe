package vn.com.quadeno.drageventbutton;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Defines the module to implement when a ExpandableItem has been clicked.
 */
public interface OnExpandableItemClickListener {

	/**
	 * position is the item's place in the list that was given to the selector.
	 */
	public void onExpandableItemClickListener(int position, View view, FrameLayout.LayoutParams layoutParams);
}
