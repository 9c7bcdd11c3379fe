// Stand-in for the payment service's Application class (vn.zg.py.zmpsdk.ZmpApplication): the app's Application
// (manifest android:name), kept so that the payment service's lookups by resource name (data/Rs) find the app.
package vn.zg.py.zmpsdk;

import android.app.Application;

public class ZmpApplication extends Application {
	private static ZmpApplication sInstance;

	public static ZmpApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
