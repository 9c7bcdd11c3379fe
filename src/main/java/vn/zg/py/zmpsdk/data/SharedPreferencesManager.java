/*
 * Stores the device UDID and GCM token in a private SharedPreferences file named ZG_PAY_CONFIG,
 * through a lazily created singleton. The keys are not literals. Each accessor passes an Rs.string
 * name to GlobalData.getStringResource and uses the returned text as the key. Until GlobalData has
 * an application, reads return null and writes return false.
 */
package vn.zg.py.zmpsdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import vn.zg.py.zmpsdk.data.base.SingletonBase;

public class SharedPreferencesManager extends SingletonBase {

    static public final String SHARE_PREFERENCES_NAME = "ZG_PAY_CONFIG";
    private static SharedPreferencesManager mSharePreferencesManager = null;
    private SharedPreferences mCommonSharedPreferences = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SharedPreferencesManager getInstance() {
        if (mSharePreferencesManager == null) {
            mSharePreferencesManager = new SharedPreferencesManager();
        }
        return mSharePreferencesManager;
    }

    /**
     * Returns null until GlobalData has an application. After that, the preferences object is
     * cached and reused.
     */
    public synchronized SharedPreferences getSharedPreferences() {
        if (GlobalData.getApplication() == null) {
            return null;
        }

        if (mCommonSharedPreferences == null) {
            mCommonSharedPreferences = GlobalData.getApplication().getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return mCommonSharedPreferences;
    }

    private String getString(String pKey) {
        SharedPreferences lPre = getSharedPreferences();
        return (lPre != null ? lPre.getString(pKey, null) : null);
    }

    /**
     * commit() writes synchronously and reports success. The method also returns false when there
     * is no application yet.
     */
    public boolean setString(String pKey, String pValue) {
        SharedPreferences lPref = getSharedPreferences();
        return (lPref != null ? lPref.edit().putString(pKey, pValue).commit() : false);
    }

    /**
     * Returns defaultValue both when the key is absent and when preferences are unavailable.
     */
    private boolean getBoolean(String pKey, boolean defaultValue) {
        SharedPreferences lPre = getSharedPreferences();
        return (lPre != null ? lPre.getBoolean(pKey, defaultValue) : defaultValue);
    }

    public String getUDID() {
        return getString(GlobalData.getStringResource(Rs.string.zmpsdk_conf_gwinfo_udid));
    }

    public boolean setUDID(String pValue) {
        return setString(GlobalData.getStringResource(Rs.string.zmpsdk_conf_gwinfo_udid), pValue);
    }

    /**
     * Reads under the key derived from gcm_defaultSenderId, the same key setGcmToken writes.
     * Changing one key without the other would lose the stored token.
     */
    public String getGCMToken() {
        return getString(GlobalData.getStringResource(Rs.string.gcm_defaultSenderId));
    }


    public boolean setGcmToken(String pToken) {
        return setString(GlobalData.getStringResource(Rs.string.gcm_defaultSenderId), pToken);
    }
}
