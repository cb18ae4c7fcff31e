/*
 * Adapts Android's LocationListener to DELocationObserver for one provider, forwarding each
 * callback to the observer and keeping a copy of the latest fix.
 */
package com.zalrato.parents.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * classe para listener de localizacao do android
 */
public class DELocationListener implements LocationListener {
    /**
     * observador notificado sobre os eventos de localizacao
     */
    private DELocationObserver mLocationObserver = null;

    /**
     * ultima localizacao encontrada pelo provider
     */
    private final Location mLastLocation;

    /**
     * contrutor da classe
     * @param provider
     */
    public DELocationListener(final String provider, final DELocationObserver listener) {
        // The provider name only seeds the stored Location; set() replaces its contents on every
        // fix.
        mLocationObserver = listener;
        mLastLocation = new Location(provider);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Observer methods throw checked exceptions that LocationListener callbacks cannot
        // declare, so each callback catches and prints them, and one failing fix does not stop
        // later ones; a null observer makes the forwarding a no-op.
        try {
            mLastLocation.set(location);
            if (mLocationObserver != null) {
                mLocationObserver.onLocationUpdated(location);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        try {
            if (mLocationObserver != null) {
                mLocationObserver.onStatusChanged(provider, status);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        try {
            if (mLocationObserver != null) {
                mLocationObserver.onProviderEnabled(provider);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        try {
            if (mLocationObserver != null) {
                mLocationObserver.onProviderDisabled(provider);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
