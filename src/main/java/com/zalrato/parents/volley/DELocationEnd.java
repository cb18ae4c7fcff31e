/*
 * Tells the gateway that the location service's trip has ended by posting the trip parameters that
 * the service builds for the endTrip action; the answer goes to the callback.
 */
package com.zalrato.parents.volley;

import android.content.Context;

import com.zalrato.common.volley.DEVolleyCallback;
import com.zalrato.parents.controlers.DEServiceGenericResponsible;
import com.zalrato.parents.location.DELocationService;

import org.json.JSONObject;

/**
 * Encerra no gateway a viagem do servico de localizacao.
 */
public class DELocationEnd {
    public void post(Context context, DEVolleyCallback callback) throws Exception {
        // The cast requires that the context be the DELocationService itself; any other context
        // throws ClassCastException here.
        final JSONObject params = ((DELocationService) context).getTripParams("endTrip");

        DEServiceGenericResponsible.post(context, DEServiceGenericResponsible.GATEWAY_SERVICE_ADDRESS, params, callback);
    }
}
