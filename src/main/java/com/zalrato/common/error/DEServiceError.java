/*
 * Reads the code and message of a gateway error from its JSON error object, keeps them, and can
 * write them back as a new JSON object; a missing code stays null and a missing message becomes
 * empty.
 */
package com.zalrato.common.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error that the gateway answered, e.g. {"code": "ER55", "message": "..."}.
 */
public class DEServiceError {
    private final String mCode;
    private final String mMessage;

    public DEServiceError(JSONObject jsonError) {
        mCode = jsonError.optString("code", null);
        mMessage = jsonError.optString("message", "");
    }

    public String getCode() {
        return mCode;
    }

    public JSONObject save() throws JSONException {
        JSONObject jsonError = new JSONObject();
        jsonError.put("code", mCode);
        jsonError.put("message", mMessage);
        return jsonError;
    }
}
