package vn.zg.py.zmpsdk.data;

import android.app.Activity;
import android.app.Application;

import vn.zg.py.zmpsdk.ZmpApplication;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;

/**
 * The SDK's state for the payment under way: its info and the activity that shows its dialogs.
 */
public class GlobalData {
	private static ZPPtInfo mPtInfo;
	private static Activity mOwnerActivity;

	public static ZPPtInfo getPtInfo() {
		return mPtInfo;
	}

	public static void setPtInfo(ZPPtInfo pPtInfo) {
		mPtInfo = pPtInfo;
	}

	public static Activity getOwnerActivity() {
		return mOwnerActivity;
	}

	public static void setOwnerActivity(Activity pOwnerActivity) {
		mOwnerActivity = pOwnerActivity;
	}

	public static Application getApplication() {
		return ZmpApplication.getInstance();
	}

	/**
	 * The text of the string resource of that name, or null when there is none.
	 */
	public static String getStringResource(String pName) {
		int id = Rs.getString(pName);
		return id == 0 ? null : getApplication().getString(id);
	}
}
