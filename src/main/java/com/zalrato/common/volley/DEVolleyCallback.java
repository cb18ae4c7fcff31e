package com.zalrato.common.volley;

import com.zalrato.common.services.DEServiceResponse;

import org.json.JSONObject;

/**
 * Receives the answer of a gateway request, or the error that kept it from coming.
 */
public interface DEVolleyCallback {
    void onRequestResponse(DEServiceResponse serviceResponse, JSONObject jsonResult) throws Exception;

    void onRequestError(Exception error) throws Exception;
}
