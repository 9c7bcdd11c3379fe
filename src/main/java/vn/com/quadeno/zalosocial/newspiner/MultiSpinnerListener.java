/*
 * Callback interface that hands over one boolean selection flag per item in a single call.
 */
package vn.com.quadeno.zalosocial.newspiner;

public interface MultiSpinnerListener {
	public void onItemsSelected(boolean[] selected);
}
