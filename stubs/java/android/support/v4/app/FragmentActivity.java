// Replacement for the Android Support Library's FragmentActivity: the project uses only plain Activity behaviour.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
