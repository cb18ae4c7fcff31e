package com.zalrato.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device settings of the logged user, kept as strings in the app's SharedPreferences.
 */
public class DEUserPreferences {
    public static final String PREF_REGISTER_CODE = "registerCode";
    public static final String PREF_ID_SCHEMA = "idSchema";
    /**
     * Address of the school's gateway server. Requests written for the default address go to the
     * one set here, so a device (or a test) can point them at another server.
     */
    public static final String PREF_GATEWAY_ADDRESS = "gatewayAddress";
    public static final String DEFAULT_GATEWAY_ADDRESS = "https://gateway.example/";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("DEUserPreferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getRegisterCode(Context context) {
        return getString(context, PREF_REGISTER_CODE, "");
    }

    public static int getIdSchema(Context context) {
        return Integer.parseInt(getString(context, PREF_ID_SCHEMA, "0"));
    }

    /**
     * Returns url with the default gateway address replaced by the device's one, e.g.
     * https://gateway.example/services/gateway.php becomes http://127.0.0.1:8765/services/gateway.php.
     */
    public static String getGatewayUrl(Context context, String url) {
        if (!url.startsWith(DEFAULT_GATEWAY_ADDRESS)) {
            return url;
        }
        return getString(context, PREF_GATEWAY_ADDRESS, DEFAULT_GATEWAY_ADDRESS) + url.substring(DEFAULT_GATEWAY_ADDRESS.length());
    }
}
