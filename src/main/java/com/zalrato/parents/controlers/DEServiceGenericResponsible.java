/*
 * Runs one request against the school gateway for the logged responsible. doExecute first lets the
 * subclass fill address, class and method, then posts them with the saved register code; the
 * static post method sends any JSON body through one shared Volley queue and wraps the reply in a
 * DEServiceResponse. Only OK answers reach onResponseOk, while transport errors and exceptions in
 * either step are reported through DEBug.
 */
package com.zalrato.parents.controlers;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrato.common.bug.DEBug;
import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.common.services.DEServiceResponse;
import com.zalrato.common.volley.DEVolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gateway request of the logged responsible: the subclass names the address, class and method
 * in fillServiceParameters, and receives an OK answer in onResponseOk.
 */
public abstract class DEServiceGenericResponsible {
    public static final String GATEWAY_SERVICE_ADDRESS = "https://gateway.example/services/gateway.php";

    /**
     * Created on the first post and reused by every later one; built from the application context
     * so it does not keep whichever activity asked first.
     */
    private static RequestQueue requestQueue;

    protected final Activity activity;
    /**
     * Set by fillServiceParameters; doExecute reads these only after calling it.
     */
    protected String serviceAddress;
    protected String serviceClassName;
    protected String serviceMethodName;

    public DEServiceGenericResponsible(Activity activity) {
        this.activity = activity;
    }

    public abstract void fillServiceParameters() throws JSONException;

    public abstract void onResponseOk(JSONObject serviceResponse) throws Exception;

    public void doExecute() {
        try {
            fillServiceParameters();

            JSONObject params = new JSONObject();
            params.put("class", serviceClassName);
            params.put("method", serviceMethodName);
            // An empty string is sent when no register code has been saved.
            params.put(DEUserPreferences.PREF_REGISTER_CODE, DEUserPreferences.getRegisterCode(activity));

            post(activity, serviceAddress, params, new DEVolleyCallback() {
                @Override
                public void onRequestResponse(DEServiceResponse serviceResponse, JSONObject jsonResult) throws Exception {
                    // A non-OK answer ends here: onResponseOk is not called and nothing is
                    // reported.
                    if (serviceResponse.isResponseOk()) {
                        onResponseOk(jsonResult);
                    }
                }

                @Override
                public void onRequestError(Exception error) {
                    // Network or server failures, as Volley reports them, are logged here and go
                    // no further.
                    new DEBug(getClass().getSimpleName(), "doExecute", error).doReportBug();
                }
            });
        } catch (Exception e) {
            // Catches a throwing fillServiceParameters or JSON building, in which case no request
            // is sent.
            new DEBug(getClass().getSimpleName(), "doExecute", e).doReportBug();
        }
    }

    /**
     * Posts params as JSON to the address, on the device's gateway, and hands the answer (or the
     * error) to callback on the main thread.
     */
    public static void post(Context context, String address, JSONObject params, final DEVolleyCallback callback) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // The address goes through getGatewayUrl, so one starting with the default gateway is sent
        // to the server configured on the device.
        requestQueue.add(new JsonObjectRequest(JsonObjectRequest.Method.POST, DEUserPreferences.getGatewayUrl(context, address), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Exceptions from the callback, such as a failing onResponseOk, are
                            // caught and reported here so they never leave Volley's listener.
                            callback.onRequestResponse(new DEServiceResponse(response), response);
                        } catch (Exception e) {
                            new DEBug(DEServiceGenericResponsible.class.getSimpleName(), "onResponse", e).doReportBug();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            callback.onRequestError(error);
                        } catch (Exception e) {
                            new DEBug(DEServiceGenericResponsible.class.getSimpleName(), "onErrorResponse", e).doReportBug();
                        }
                    }
                }));
    }
}
