/*
 * Background service that reads the trip id, default car, register code and default gate from its
 * start intent, keeps the first three for the gateway requests built by getTripParams, and hands
 * the gate to a DELocationHandler that it starts here and finishes when the service is destroyed.
 */
package com.zalrato.parents.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrato.common.bug.DEBug;
import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.models.DEGateData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servico de rastreamento do trajeto ate a escola, iniciado por DELocation.start. Guarda a
 * viagem, o carro e o codigo de registro para os envios ao gateway.
 */
public class DELocationService extends Service {
    private DELocationHandler mLocationHandler;
    private int mTripId;
    private JSONObject mDefaultCar;
    private String mRegisterCode;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            mTripId = intent.getIntExtra("tripId", 0);
            // A missing or malformed car or gate extra throws, is reported below, and leaves the
            // handler unstarted.
            mDefaultCar = new JSONObject(intent.getStringExtra("defaultCar"));
            mRegisterCode = intent.getStringExtra(DEUserPreferences.PREF_REGISTER_CODE);

            final DEGateData gate = new DEGateData();
            gate.load(new JSONObject(intent.getStringExtra("defaultGate")));

            mLocationHandler = new DELocationHandler(this);
            mLocationHandler.startLocation(gate);
        } catch (Exception e) {
            new DEBug(getClass().getSimpleName(), "onStartCommand", e).doReportBug();
        }
        // If the system kills the service it is not recreated, so tracking resumes only through a
        // new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Null when the start command failed before the handler was made, or never ran.
        if (mLocationHandler != null) {
            mLocationHandler.finishLocation();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The parameters of a gateway request about this service's trip.
     */
    public JSONObject getTripParams(String method) throws JSONException {
        // Before onStartCommand has run, the trip id is 0 and car and register code are null.
        final JSONObject params = new JSONObject();
        params.put("class", "location");
        params.put("method", method);
        params.put(DEUserPreferences.PREF_REGISTER_CODE, mRegisterCode);
        params.put("idTrip", mTripId);
        params.put("car", mDefaultCar);
        return params;
    }
}
