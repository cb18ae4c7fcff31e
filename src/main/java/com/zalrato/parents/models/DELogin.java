/*
 * Static accessors over the login JSON saved in the user preferences. Each call reads and parses
 * the saved string anew, so it reflects the latest save; feature flags and trip id fall back to
 * false and 0 when missing, while car and gate throw JSONException when their object is absent.
 */
package com.zalrato.parents.models;

import android.content.Context;

import com.zalrato.common.bug.DEBug;
import com.zalrato.common.preferences.DEUserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login data saved on the device (under LOGIN_DATA_TAG, as JSON): the features the school
 * enables for this login and the trip, car and gate of arriving.
 */
public class DELogin {
    public static final String LOGIN_DATA_TAG = "LoginData";

    private static JSONObject getLoginData(Context context) {
        try {
            return new JSONObject(DEUserPreferences.getString(context, LOGIN_DATA_TAG, "{}"));
        } catch (JSONException e) {
            new DEBug(DELogin.class.getSimpleName(), "getLoginData", e).doReportBug();
            return new JSONObject();
        }
    }

    public static int getTripId(Context context) {
        return getLoginData(context).optInt("idTrip");
    }

    /**
     * getJSONObject, unlike the opt calls, throws when defaultCar is missing or not an object, and
     * load throws if it lacks idCar.
     */
    public static DECarData getDefaultCar(Context context) throws JSONException {
        DECarData car = new DECarData();
        car.load(getLoginData(context).getJSONObject("defaultCar"));
        return car;
    }

    /**
     * Throws likewise when defaultGate or any of its latitude, longitude or perimeter is missing.
     */
    public static DEGateData getDefaultGate(Context context) throws JSONException {
        DEGateData gate = new DEGateData();
        gate.load(getLoginData(context).getJSONObject("defaultGate"));
        return gate;
    }

    public static boolean isArrivingEnabled(Context context) {
        return getLoginData(context).optBoolean("isArrivingEnabled");
    }

    public static boolean isTimelineEnabled(Context context) {
        return getLoginData(context).optBoolean("isTimelineEnabled");
    }

    public static boolean isFinancialMuralFeedEnabled(Context context) {
        return getLoginData(context).optBoolean("isFinancialMuralFeedEnabled");
    }

    public static boolean isMultipleLogin(Context context) {
        return getLoginData(context).optBoolean("isMultipleLogin");
    }

    public static boolean isTripActive(Context context) {
        return getLoginData(context).optBoolean("isTripActive");
    }
}
