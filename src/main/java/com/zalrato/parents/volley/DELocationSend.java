/*
 * Posts one location reading to the gateway. It takes the location service's trip parameters for
 * the sendLocation action, adds the reading's latitude, longitude, accuracy and time, and passes
 * the gateway's answer to the callback.
 */
package com.zalrato.parents.volley;

import android.content.Context;
import android.location.Location;

import com.zalrato.common.volley.DEVolleyCallback;
import com.zalrato.parents.controlers.DEServiceGenericResponsible;
import com.zalrato.parents.location.DELocationService;

import org.json.JSONObject;

/**
 * Envia ao gateway a localizacao atual da viagem do servico de localizacao.
 */
public class DELocationSend {
    public void post(Context context, Location location, DEVolleyCallback callback) throws Exception {
        // The context must be the DELocationService; the four reading fields are added to the
        // object this call returns.
        final JSONObject params = ((DELocationService) context).getTripParams("sendLocation");
        params.put("latitude", location.getLatitude());
        params.put("longitude", location.getLongitude());
        params.put("accuracy", location.getAccuracy());
        // Location.getTime is the reading's UTC time in milliseconds since the epoch.
        params.put("time", location.getTime());

        DEServiceGenericResponsible.post(context, DEServiceGenericResponsible.GATEWAY_SERVICE_ADDRESS, params, callback);
    }
}
