/*
 * Resolves Android resource identifiers at runtime by name, and holds those names grouped by
 * resource type. getID, getString and getLayout each pass a name and its type ("id", "string" or
 * "layout") to get. get asks the running application's Resources for the identifier within the
 * application's own package. The nested classes hold only names, and each value equals its field
 * name. A caller passes a name to the getter for the matching type, for example
 * Rs.getID(Rs.id.zmpsdk_ok_ctl).
 */
package vn.zg.py.zmpsdk.data;

import vn.zg.py.zmpsdk.ZmpApplication;
import vn.zg.py.zmpsdk.utils.Log;

public class Rs {
	
	public static int getID(String pName){
		return get(pName, "id");
	}
	
	public static int getString(String pName){
		return get(pName, "string");
	}
	
	public static int getLayout(String pName){
		return get(pName, "layout");
	}

	/**
	 * Returns 0 in two cases: when ZmpApplication has no instance yet (the only case that logs),
	 * and when getIdentifier finds no match. Callers therefore cannot tell "app not ready" from
	 * "no such resource" by the result alone. Example: get("zmpsdk_message_ctl", "id") looks up an
	 * id resource of that name in the app's package.
	 */
	private static int get(String pName, String pDef) {
		// Starts at 0 so the log line, written as type:name:0, and the return value both report
		// the not-found result.
		int resource = 0;
		if (ZmpApplication.getInstance() != null)
			resource = ZmpApplication.getInstance().getBaseContext().getResources()
				.getIdentifier(pName, pDef, ZmpApplication.getInstance().getPackageName());
		else
			Log.e("R:", pDef+":" + pName + ":" + resource);
		return resource;
	}

	/**
	 * Drawable names. No getter in this class takes the "drawable" type.
	 */
	public static final class drawable {
		public static final String notification_template_icon_bg = "notification_template_icon_bg";
		public static final String transparent = "transparent";
	}

	public static final class layout {
		public static final String zmpsdk_activity_alert = "zmpsdk_activity_alert";
	}

	/**
	 * Names of string resources, to be passed to getString or to GlobalData.getStringResource.
	 */
	public static final class string {

		/*
		 * notification
		 */
		public static final String gcm_defaultSenderId = "gcm_defaultSenderId";
		public static final String global_tracker_id = "global_tracker_id";

		/**
		 * for ZMP APP API Callback
		 */
		public static final String zmpsdk_invalid_app_amount = "zmpsdk_invalid_app_amount";
		public static final String zmpsdk_invalid_app_itemID = "zmpsdk_invalid_app_itemID";
		public static final String zmpsdk_invalid_app_itemName = "zmpsdk_invalid_app_itemName";
		public static final String zmpsdk_invalid_app_itemPrice = "zmpsdk_invalid_app_itemPrice";
		public static final String zmpsdk_invalid_app_itemQuantity = "zmpsdk_invalid_app_itemQuantity";
		public static final String zmpsdk_invalid_app_items_vs_amount = "zmpsdk_invalid_app_items_vs_amount";
		public static final String zmpsdk_invalid_app_time = "zmpsdk_invalid_app_time";
		public static final String zmpsdk_invalid_app_trans = "zmpsdk_invalid_app_trans";
		public static final String zmpsdk_missing_app_pmt_info = "zmpsdk_missing_app_pmt_info";
		public static final String zmpsdk_missing_app_user = "zmpsdk_missing_app_user";
		public static final String zmpsdk_conf_gwinfo_cl_google_wt = "zmpsdk_conf_gwinfo_cl_google_wt";

		/**
		 * for connection check
		 */
		public static final String zmpsdk_alert_no_connection = "zmpsdk_alert_no_connection";
		public static final String zmpsdk_alert_not_support_device = "zmpsdk_alert_not_support_device";

		/**
		 * for ZMP Alert
		 */
		public static final String zmpsdk_alert_transaction_success = "zmpsdk_alert_transaction_success";
		public static final String zmpsdk_alert_network_error = "zmpsdk_alert_network_error";
		public static final String zmpsdk_alert_network_error_get_status_fail = "zmpsdk_alert_network_error_get_status_fail";
		public static final String zmpsdk_alert_processing = "zmpsdk_alert_processing";
		public static final String zmpsdk_alert_processing_get_status_fail = "zmpsdk_alert_processing_get_status_fail";
		public static final String zmpsdk_alert_processing_ask_to_retry = "zmpsdk_alert_processing_ask_to_retry";
		public static final String zmpsdk_alert_google_iab_item_not_found = "zmpsdk_alert_google_iab_item_not_found";
		public static final String zmpsdk_alert_error_verify_iab = "zmpsdk_alert_error_verify_iab";
		public static final String zmpsdk_alert_bad_processing = "zmpsdk_alert_bad_processing";
		public static final String zmpsdk_alert_continue_processing = "zmpsdk_alert_continue_processing";
		public static final String zmpsdk_alert_am_expired = "zmpsdk_alert_am_expired";
		
		/*
		 * for invalid message
		 */
		public static final String zmpsdk_conf_error_code_invalid_hmac = "zmpsdk_conf_error_code_invalid_hmac";
		public static final String zmpsdk_conf_error_code_expired_hmac = "zmpsdk_conf_error_code_expired_hmac";
		/**
		 * SharedPreferencesManager passes this name to GlobalData.getStringResource and uses the
		 * result as the preference key for the UDID.
		 */
		public static final String zmpsdk_conf_gwinfo_udid = "zmpsdk_conf_gwinfo_udid";
	}

	/**
	 * Names of view ids, intended for getID.
	 */
	public static final class id {
		public static final String zmpsdk_message_ctl = "zmpsdk_message_ctl";
		public static final String zmpsdk_ok_ctl = "zmpsdk_ok_ctl";
		public static final String zmpsdk_cancel_ctl = "zmpsdk_cancel_ctl";
		public static final String zmpsdk_button_devider = "zmpsdk_button_devider";
	}
}
