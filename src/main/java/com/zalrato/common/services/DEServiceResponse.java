package com.zalrato.common.services;

import com.zalrato.common.error.DEServiceError;

import org.json.JSONObject;

/**
 * The status of a gateway answer: {"status": "OK", "data": ...} or
 * {"status": "ERROR", "error": {"code": ..., "message": ...}}.
 */
public class DEServiceResponse {
    private final boolean mResponseOk;
    private final DEServiceError mServiceError;

    public DEServiceResponse(JSONObject jsonResult) {
        mResponseOk = "OK".equals(jsonResult.optString("status"));
        JSONObject jsonError = jsonResult.optJSONObject("error");
        mServiceError = jsonError != null ? new DEServiceError(jsonError) : null;
    }

    public boolean isResponseOk() {
        return mResponseOk;
    }

    public DEServiceError getServiceError() {
        return mServiceError;
    }
}
