package com.zalrato.parents.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The car a parent drives to the school, as the login data holds it.
 */
public class DECarData {
    private int idCar;
    private String plate = "";

    public void load(JSONObject jsonCar) throws JSONException {
        idCar = jsonCar.getInt("idCar");
        plate = jsonCar.optString("plate");
    }

    public JSONObject save() throws JSONException {
        JSONObject jsonCar = new JSONObject();
        jsonCar.put("idCar", idCar);
        jsonCar.put("plate", plate);
        return jsonCar;
    }
}
