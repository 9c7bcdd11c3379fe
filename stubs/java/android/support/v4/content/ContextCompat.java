// Replacement for the support library's android.support.v4.content.ContextCompat (served only as an AAR):
// the members the project calls, handing on to the framework's API 23 methods.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	public static int getColor(Context context, int id) {
		return context.getColor(id);
	}
}
