package vn.com.quadeno.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the SDK's activities that show as a dialog over the game: no title, and a touch outside
 * does not close them while their work runs.
 */
public abstract class DialogBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(false);
	}
}
