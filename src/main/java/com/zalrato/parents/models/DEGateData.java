/*
 * Holds a gate's coordinates and arrival radius read from JSON, writes them back in the same
 * shape, and builds an Android Location from the coordinates.
 */
package com.zalrato.parents.models;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A school gate: where it is and how near (in metres) counts as arrived.
 */
public class DEGateData {
    private double latitude;
    private double longitude;
    private float perimeter;

    public void load(JSONObject jsonGate) throws JSONException {
        latitude = jsonGate.getDouble("latitude");
        longitude = jsonGate.getDouble("longitude");
        // Stored as float, the same type as the distances Location.distanceTo returns.
        perimeter = (float) jsonGate.getDouble("perimeter");
    }

    public JSONObject save() throws JSONException {
        JSONObject jsonGate = new JSONObject();
        jsonGate.put("latitude", latitude);
        jsonGate.put("longitude", longitude);
        jsonGate.put("perimeter", perimeter);
        return jsonGate;
    }

    public Location getLocation() {
        // Each call builds a new Location with only latitude and longitude set; "gate" is just its
        // provider label.
        Location location = new Location("gate");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public float getPerimeter() {
        return perimeter;
    }
}
