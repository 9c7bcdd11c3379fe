/*
 * Lazily created singleton that holds three lookup tables. They map a login type name to a short
 * code, a country key to a country code, and a short code back to a display name. The tables are
 * static and filled only during the first Instance() call. An object built with the implicit
 * constructor before that call sees empty tables.
 */
package com.android.m6.guestlogin.helper;

import java.util.HashMap;

public class HashMapUti {


    private static HashMapUti hashMapUti = null;
    private static  HashMap<String, String> mapZaloLogin = new HashMap<String, String>();
    private static  HashMap<String, String> mapCountry = new HashMap<String, String>();
    private static  HashMap<String, String> mapStringZaloLogin = new HashMap<String, String>();

    /**
     * Country keys are read from the non-final Constants fields at this moment. Later
     * reassignments of those fields do not reach the table.
     */
    public static HashMapUti Instance() {
        if (hashMapUti == null) {
            hashMapUti = new HashMapUti();
            mapZaloLogin.put("ZALO", "ZL");
            mapZaloLogin.put("GOOGLE", "GG_ZL");
            mapZaloLogin.put("FACEBOOK", "FB_ZL");
            mapZaloLogin.put("ZINGME", "ZM_ZL");
            mapZaloLogin.put("GUEST", "GU_ZL");

            /* Maping code country login zalo */
            mapCountry.put(Constants.C_MALAYSIA, "ML");
            mapCountry.put(Constants.C_SINGAPORE, "SG");
            mapCountry.put(Constants.C_THAILAN, "TH");
            mapCountry.put(Constants.C_VIETNAM, "VN");
            mapCountry.put(Constants.C_INDO, "INDO");
            mapCountry.put(Constants.COUNTRY_OTHER, "OT");

            mapStringZaloLogin.put("ZL", "Zalo");
            mapStringZaloLogin.put("FB_ZL", "Facebook");
            mapStringZaloLogin.put("ZM_ZL", "ZingMe");
            mapStringZaloLogin.put("GG_ZL", "Google");
            mapStringZaloLogin.put("GU_ZL", "Guest");
            return hashMapUti;
        } else {
            return hashMapUti;
        }
    }

    /**
     * Returns null for unknown keys. For example, "FACEBOOK" gives "FB_ZL", and
     * getZaloSocialTypeString("FB_ZL") gives "Facebook".
     */
    public String getZaloSocialType(String key) {
        return mapZaloLogin.get(key);
    }


    public String getCountryCode(String key) {
        return mapCountry.get(key);

    }

    public String getZaloSocialTypeString(String key) {
        return mapStringZaloLogin.get(key);
    }
}
