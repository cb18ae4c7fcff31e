/*
 * Callbacks for a location provider's status and on/off changes and for each new fix; every one
 * may throw, leaving the handling to the caller.
 */
package com.zalrato.parents.location;

import android.location.Location;

/**
 * Recebe os eventos de localizacao repassados pelos DELocationListener.
 */
public interface DELocationObserver {
    void onStatusChanged(String provider, int status) throws Exception;

    void onProviderEnabled(String provider) throws Exception;

    void onProviderDisabled(String provider) throws Exception;

    void onLocationUpdated(Location location) throws Exception;
}
