/*
 * Callback interface that hands over the chosen Friends as one list in a single call.
 */
package vn.com.quadeno.zalosocial.newspiner;

import java.util.List;

public interface SpinnerListener {
	public void onItemsSelected(List<Friends> selected);
}
