/*
 * Tracks the device toward a destination gate from inside the location service. startLocation
 * checks permission and providers, stores the gate, seeds with the last known fix, then subscribes
 * a network and a GPS DELocationListener that call back into this class as observer. Each fix is
 * filtered by isBetterLocation. An accepted fix becomes mCurrentLocation and either counts as an
 * arrival, which ends tracking on the server, notifies and stops the service, or is posted to the
 * server with DELocationSend. State changes go to the app as package-restricted broadcasts
 * carrying an integer status and the current location.
 */
package com.zalrato.parents.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.zalrato.common.error.DEServiceError;
import com.zalrato.common.logger.DELogger;
import com.zalrato.common.services.DEServiceResponse;
import com.zalrato.common.volley.DEVolleyCallback;
import com.zalrato.parents.models.DEGateData;
import com.zalrato.parents.volley.DELocationEnd;
import com.zalrato.parents.volley.DELocationSend;

import org.json.JSONObject;

/**
 * classe para gerenciar informacoes e estados de rastreamento e localizacao
 */
public class DELocationHandler implements DELocationObserver {
    /**
     * servico relacionado aos controles de localizacao
     */
    private final Service mService;

    /**
     * gerenciador de localizacao do aplicativo
     */
    private final LocationManager mLocationManager;

    /**
     * ultima localizacao registrada pelo servico
     */
    private Location mCurrentLocation;

    /**
     * listeners de localizacao, um por provider
     */
    private final DELocationListener[] mLocationListeners;
    /**
     * Indexes into mLocationListeners; they have to match the order of the array built in the
     * constructor.
     */
    private final int INDEX_GPS_PROVIDER = 0;
    private final int INDEX_NETWORK_PROVIDER = 1;
    /**
     * Assigned in startLocation before the first setLocation call and before any listener is
     * registered, which keeps checkArrived from reading it as null.
     */
    private DEGateData mDestinationGate;

    /**
     * contrutor
     * @param service
     */
    public DELocationHandler(final Service service) {
        mService = service;
        mLocationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        // Both listeners get this handler as observer, so every callback from either provider
        // lands in the methods below.
        mLocationListeners = new DELocationListener[] {
                new DELocationListener(LocationManager.GPS_PROVIDER, this),
                new DELocationListener(LocationManager.NETWORK_PROVIDER, this)};
    }

    @Override
    public void onStatusChanged(String provider, int status) throws Exception {
        DELogger.info(getClass().getSimpleName(), "onStatusChanged", "provider", provider);
        DELogger.info(getClass().getSimpleName(), "onStatusChanged", "status", String.valueOf(status));

        final Intent it = new Intent();
        it.putExtra("provider", provider);
        it.putExtra("providerStatus", status);

        // Status 7 carries the provider name and its raw Android status value as extras.
        broadCastLocationStatusChange(7, it);
    }

    @Override
    public void onProviderEnabled(String provider) throws Exception {
        DELogger.info(getClass().getSimpleName(), "onProviderEnabled", "provider", provider);

        final Intent it = new Intent();
        it.putExtra("provider", provider);

        // Enabled and disabled events are broadcast as statuses 8 and 9 with the provider name;
        // neither restarts nor removes the updates.
        broadCastLocationStatusChange(8, it);
    }

    @Override
    public void onProviderDisabled(String provider) throws Exception {
        DELogger.info(getClass().getSimpleName(), "onProviderDisabled", "provider", provider);

        final Intent it = new Intent();
        it.putExtra("provider", provider);

        broadCastLocationStatusChange(9, it);
    }

    @Override
    public void onLocationUpdated(Location location) throws Exception {
        DELogger.infoBegin(getClass().getSimpleName(), "onLocationUpdated");

        setLocation(location);
    }

    /**
     * Verifica se a localizacao atual esta dentro do perimetro do portao de destino.
     * se estiver, encerra o rastreamento no servidor e para o servico.
     * @throws Exception
     */
    private boolean checkArrived() throws Exception {
        boolean result = false;

        // distanceTo returns meters and is compared directly with the gate perimeter;
        // mCurrentLocation is non-null because setLocation assigns it just before this call. On
        // arrival the end request is sent asynchronously and true is returned at once, so
        // setLocation skips the position post; both callbacks broadcast status 3 and stop the
        // service, and only success also shows the arrival notification.
        if (mCurrentLocation.distanceTo(mDestinationGate.getLocation()) <= mDestinationGate.getPerimeter()) {
            new DELocationEnd().post(mService, new DEVolleyCallback() {
                @Override
                public void onRequestResponse(DEServiceResponse serviceResponse, JSONObject jsonResult) throws Exception {
                    DELocation.notifyIsArriving(mService);
                    broadCastLocationStatusChange(3);
                    mService.stopSelf();
                }

                @Override
                public void onRequestError(Exception error) throws Exception {
                    broadCastLocationStatusChange(3);
                    mService.stopSelf();
                }
            });

            result = true;
        }

        return result;
    }

    private boolean isSameProvider(final String provider1, final String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }

        return provider1.equals(provider2);
    }

    private boolean isBetterLocation(final Location location, final Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        // Fixes more than 180000 ms (three minutes) apart are decided on time alone: a fix four
        // minutes newer wins and one four minutes older loses, whatever their accuracy.
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        final boolean isSignificantlyNewer = timeDelta > 180000L;
        final boolean isSignificantlyOlder = timeDelta < -180000L;
        final boolean isNewer = timeDelta > 0L;
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // getAccuracy is a radius in meters, so a positive delta means the new fix is worse; the
        // difference is truncated to int. Example: new 50 m against current 20 m, 30 seconds
        // newer, gives delta 30, less accurate but not by more than 200, so it is accepted only
        // when both fixes come from the same provider.
        final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200L;
        final boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else {
            return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
        }
    }

    private Location getLastBestLocation() {
        Location locationGPS = null;
        // Only enabled providers are asked. If only one has a fix, that fix is returned. With
        // both, the network fix wins only when isBetterLocation rates it above the GPS fix.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        Location locationNet = null;
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationNet = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (locationGPS == null && locationNet == null) {
            return null;
        }

        if (locationNet == null) {
            return locationGPS;
        }

        if (isBetterLocation(locationNet, locationGPS)) {
            return locationNet;
        } else {
            return locationGPS;
        }
    }

    private void requestLocationUpdates(String locationProvideType, LocationListener locationListener) {
        DELogger.info(getClass().getSimpleName(), "requestLocationUpdates", "provider", locationProvideType);

        // 30000 ms is the requested interval and a minimum distance of 0 means no movement is
        // needed for an update.
        mLocationManager.requestLocationUpdates(locationProvideType, 30000L, 0F, locationListener);
    }

    private void setLocation(final Location location) throws Exception {
        // A null fix is ignored, which covers getLastBestLocation finding no cached position at
        // start.
        if (location == null) {
            return;
        }


        logLocation(location);

        if (isBetterLocation(location, mCurrentLocation)) {
            DELogger.info(getClass().getSimpleName(), "setLocation", "isBetterLocation");

            mCurrentLocation = location;

            // Rejected fixes are only logged; an accepted one is posted to the server unless
            // checkArrived has already started ending the tracking.
            if (!checkArrived()) {
                new DELocationSend().post(mService, mCurrentLocation, new DEVolleyCallback() {
                    @Override
                    public void onRequestError(Exception error) throws Exception {

                    }

                    @Override
                    public void onRequestResponse(final DEServiceResponse serviceResponse, final JSONObject jsonResult) throws Exception {
                        // An OK reply broadcasts status 4; a service error with code ER33, ER55 or
                        // ER57 removes the listeners through finishLocation, while other codes, a
                        // missing error object and request failures leave tracking running.
                        if (serviceResponse.isResponseOk()) {
                            broadCastLocationStatusChange(4);
                        } else {
                            final DEServiceError error = serviceResponse.getServiceError();

                            if (error != null) {
                                final String code = error.getCode();

                                if (code != null) {
                                    switch (code) {
                                        case "ER33":
                                        case "ER55":
                                        case "ER57":
                                            finishLocation();
                                            break;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private boolean isProviderEnabled() {
        return
                mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void startLocation(final DEGateData destinationGate) {
        DELogger.infoBegin(getClass().getSimpleName(), "startLocation");

        try {
            // Checks run in order: no permission broadcasts 6 and no enabled provider broadcasts
            // 5, and both return before the gate is stored or any listener is registered.
            if (!DELocationValidate.isAuthorized(mService)) {
                DELogger.info(getClass().getSimpleName(), "startLocation", "not authorized");

                broadCastLocationStatusChange(6);
                return;
            }

            if (!isProviderEnabled()) {
                DELogger.info(getClass().getSimpleName(), "startLocation", "no provider enabled");

                broadCastLocationStatusChange(5);
                return;
            }

            // Status 1 is sent before seeding, so receivers see it before any status the seed fix
            // may trigger.
            broadCastLocationStatusChange(1);

            mDestinationGate = destinationGate;

            setLocation(getLastBestLocation());

            // Network updates are registered before GPS; if the GPS registration throws, the
            // network one stays active, and the exception is printed while the method returns
            // normally.
            requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mLocationListeners[INDEX_NETWORK_PROVIDER]);
            requestLocationUpdates(LocationManager.GPS_PROVIDER, mLocationListeners[INDEX_GPS_PROVIDER]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        DELogger.info(getClass().getSimpleName(), "startLocation", "end");
    }

    /**
     * Forca o encerramento do servico de localizacao.
     */
    public void finishLocation() {
        try {
            // Removes both listeners and broadcasts status 2; the service itself keeps running.
            for (final DELocationListener mLocationListener : mLocationListeners) {
                mLocationManager.removeUpdates(mLocationListener);
            }

            broadCastLocationStatusChange(2);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void logLocation(final Location location) {
        if (location == null) {
            return;
        }

        DELogger.info(getClass().getSimpleName(), "logLocation", "Provider", location.getProvider());
        DELogger.info(getClass().getSimpleName(), "logLocation", "Accuracy", String.valueOf(location.getAccuracy()));
        DELogger.info(getClass().getSimpleName(), "logLocation", "Altitude", String.valueOf(location.getAltitude()));
        DELogger.info(getClass().getSimpleName(), "logLocation", "Latitude", String.valueOf(location.getLatitude()));
        DELogger.info(getClass().getSimpleName(), "logLocation", "Longitude", String.valueOf(location.getLongitude()));
    }

    /**
     * Envia broadcast com o status de localizacao e a localizacao atual.
     * @throws Exception
     */
    private void broadCastLocationStatusChange(final int status, final Intent extras) throws Exception {
        // The action together with setPackage limits delivery to receivers inside this app. The
        // location extra can be null when no fix has been accepted yet, as with statuses 5 and 6
        // at start; extras are merged afterwards, so a status or location key in them would
        // override these.
        final Intent it = new Intent();
        it.setAction("com.zalrato.parents.location.DE_LOCATION_UPDATE");
        it.setPackage(mService.getPackageName());
        it.putExtra("status", status);
        it.putExtra("location", mCurrentLocation);


        if (extras != null) {
            it.putExtras(extras);
        }

        mService.sendBroadcast(it);
    }

    /**
     * Envia broadcast com o status de localizacao, sem extras.
     * @throws Exception
     */
    private void broadCastLocationStatusChange(final int status) throws Exception {
        broadCastLocationStatusChange(status, null);
    }

    private void broadCastLocationError(final DEServiceError serviceError) throws Exception {
        final Intent it = new Intent();
        // The error is serialized through save() and sent as status 99.
        it.putExtra("error", serviceError.save().toString());

        broadCastLocationStatusChange(99, it);
    }
}
