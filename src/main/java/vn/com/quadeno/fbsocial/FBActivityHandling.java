package vn.com.quadeno.fbsocial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vn.com.quadeno.social.RealPathUtil;

/**
 * Lets the player pick an image from the device for FBSocialManagement and hands its path to
 * FBSocialManagement.imagePathListener, or an error when the pick is cancelled or has no file. The caller
 * asks through the extra FBSocialManagement.thewaytoget, always with IMAGE_FROM_STORAGE.
 */
public class FBActivityHandling extends Activity {
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the picker is already open.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(Intent.createChooser(pick, "Select Picture"), PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FBSocialManagement.M6_GetImagePathCompleted listener = FBSocialManagement.imagePathListener;
		String path = resultCode == RESULT_OK && data != null && data.getData() != null
				? RealPathUtil.getRealPathFromURI_API19(this, data.getData()) : null;
		if (listener != null) {
			if (path != null) {
				listener.onSuccess(path);
			} else {
				listener.onError(resultCode == RESULT_OK ? "The picked image has no file" : "User cancels to pick a photo");
			}
		}
		finish();
	}
}
