/*
 * Robolectric tests of arrival tracking. Each test builds DEArrivingView and starts tracking
 * through DELocation, then runs DELocationService from the exact intent that start sent. The
 * shadow LocationManager toggles providers and injects GPS or network readings. A receiver
 * registered before each test records every status integer broadcast under
 * DEArrivingView.ACTION_LOCATION_UPDATE, and the tests wait for those statuses or compare them.
 * Tests that open a TestSupport in try-with-resources expect gateway answers for trip 77 while it
 * is open. anEndThatFailsStillStopsButDoesNotNotify opens none, and it expects no notification.
 */
package com.zalrato.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.zalrato.parents.host.DEDeviceHost;
import com.zalrato.parents.location.DELocation;
import com.zalrato.parents.location.DELocationService;
import com.zalrato.parents.views.DEArrivingView;
import com.zalrato.parents.views.DEInitialView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Arriving tracking, from DEArrivingView through DELocation and the real DELocationService to
 * the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrivingTest {
    /**
     * The gate point used by fix(). A reading at -19.95 lies 0.0309 degrees of latitude south of
     * GATE_LATITUDE, about 3.4 km away, while a reading at GATE_LATITUDE is expected to fall
     * inside the laid gate.
     */
    private static final double GATE_LATITUDE = -19.9191, GATE_LONGITUDE = -43.9386;

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the application's LocationManager lets tests turn providers on and off, inject
     * readings and count the registered listeners.
     */
    private final ShadowLocationManager locationManager = shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
    /**
     * Holds the statuses in the order they arrive. JUnit builds a new test instance for each
     * method, so every test starts with an empty list.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @Before
    public void layDevice() throws Exception {
        // Lays the device with no overrides. aTripThatIsNotGoingOnStopsTheLocationUpdates lays it
        // again with trip 78.
        TestSupport.layDevice(application, "{}");
        // The receiver is registered before any tracking starts, so no broadcast is lost. A
        // broadcast without a status extra is recorded as 0.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra("status", 0));
            }
        }, new IntentFilter(DEArrivingView.ACTION_LOCATION_UPDATE));
    }

    /**
     * This only grants the permission and never revokes it, so a test that needs it absent must
     * call allow(false, ...) before any allow(true, ...). GPS and network are always switched
     * together.
     */
    private void allow(boolean permission, boolean provider) {
        if (permission) {
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, provider);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, provider);
    }

    /** Starts tracking as the arriving screen does, and runs the service that it started. */
    private DELocationService startTracking() throws Exception {
        DEArrivingView view = Robolectric.buildActivity(DEArrivingView.class).setup().get();
        // start() must return true here, so callers first call allow(true, true).
        assertTrue(new DELocation(view, view).start());
        // getNextStartedService pops the intent DELocation started, so the service runs with the
        // very extras the real start put in it.
        Intent started = shadowOf(application).getNextStartedService();
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        return Robolectric.buildService(DELocationService.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Only the latitude varies between readings and the longitude is always the gate's, so the
     * distance to the gate is purely north to south.
     */
    private static Location fix(String provider, double latitude, long time, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(GATE_LONGITUDE);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    /**
     * Tracking events come back asynchronously, so tests poll through TestSupport.await instead of
     * asserting at once.
     */
    private void awaitStatus(int status) throws InterruptedException {
        TestSupport.await(() -> statuses.contains(status));
    }

    @Test
    public void startRunsTheServiceWithTheLoginsTripCarGateAndRegisterCode() throws Exception {
        allow(true, true);
        DEArrivingView view = Robolectric.buildActivity(DEArrivingView.class).setup().get();
        assertTrue(new DELocation(view, view).start());

        // The started intent must carry trip 77, car 3, a gate perimeter of 50 and the test
        // register code, all taken from the laid device.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(DELocationService.class.getName(), started.getComponent().getClassName());
        assertEquals(77, started.getIntExtra("tripId", 0));
        assertEquals(3, new JSONObject(started.getStringExtra("defaultCar")).getInt("idCar"));
        assertEquals(50, new JSONObject(started.getStringExtra("defaultGate")).getDouble("perimeter"), 0);
        assertEquals(TestSupport.REGISTER_CODE, started.getStringExtra("registerCode"));

        Robolectric.buildService(DELocationService.class, started).create().startCommand(0, 1);
        // Runs the main looper for 50 ms so the service's broadcast reaches the receiver and the
        // screen updates.
        DEDeviceHost.runMainLooper(50);
        // Exactly one status, 1, arrives, and the screen shows its matching text.
        assertEquals(Collections.singletonList(1), statuses);
        assertEquals("Rastreamento iniciado", ((TextView) view.findViewById(R.id.arrivingStatus)).getText().toString());
        // There is one listener on each provider, so the service asked both GPS and network for
        // updates.
        assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void withoutPermissionOrProviderNothingStartsAndTheUserIsAsked() throws Exception {
        // The permission is withheld but the providers are on. start must refuse, show the
        // location popup and start no service.
        allow(false, true);
        DEArrivingView view = Robolectric.buildActivity(DEArrivingView.class).setup().get();
        assertFalse(new DELocation(view, view).start());
        assertEquals(view.getString(R.string.app_location_popup_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(null, shadowOf(application).getNextStartedService());

        // Starts the service directly, without DELocation, using a minimal car and a gate at 0, 0.
        // The same intent serves both starts below.
        Intent intent = new Intent(application, DELocationService.class)
                .putExtra("defaultCar", "{}").putExtra("defaultGate", "{latitude: 0, longitude: 0, perimeter: 1}");
        Robolectric.buildService(DELocationService.class, intent).create().startCommand(0, 1);
        // Grants the permission but turns both providers off before the second start.
        allow(true, false);
        Robolectric.buildService(DELocationService.class, intent).create().startCommand(0, 1);
        DEDeviceHost.runMainLooper(50);
        // The order is asserted: 6 from the start without permission, then 5 from the start with
        // the providers off.
        assertEquals(List.of(6, 5), statuses);

        // Clears the earlier popup so that getLatestAlertDialog returns only the dialog from the
        // next refusal.
        ShadowAlertDialog.reset();
        // With the permission granted but the providers off, start refuses again, this time asking
        // for GPS.
        assertFalse(new DELocation(view, view).start());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(view.getString(R.string.msg_gps_required), shadowOf(confirm).getMessage());
    }

    @Test
    public void betterFixesAreSentForTheTripAndProviderChangesBroadcast() throws Exception {
        allow(true, true);
        // While this TestSupport is open it answers the gateway calls; try-with-resources closes
        // it at the end.
        try (TestSupport gateway = new TestSupport(application)) {
            startTracking();
            // Uses the real clock so the first reading counts as current.
            long now = System.currentTimeMillis();
            locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, -19.95, now, 10));
            // Waits for status 4; after it the gateway's first stored location for trip 77 must
            // have the reading's latitude.
            awaitStatus(4);
            assertEquals(-19.95, gateway.trip(77).getJSONArray("locations").getJSONObject(0).getDouble("latitude"), 1e-9);

            // Four minutes older: worse, so not sent.
            locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, -19.96, now - 240000, 5));
            // No status is awaited for a rejected reading, so the test runs the looper for 500 ms
            // and then checks that the gateway still holds one location.
            DEDeviceHost.runMainLooper(500);
            assertEquals(1, gateway.trip(77).getJSONArray("locations").length());

            // Cleared so that only the broadcasts from the provider and status events below are
            // compared.
            statuses.clear();
            locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            // Calls the GPS listener's onStatusChanged directly, with status 2 and no extras.
            locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).get(0).onStatusChanged(LocationManager.GPS_PROVIDER, 2, null);
            DEDeviceHost.runMainLooper(50);
            // Sorted because the order of the three broadcasts is not part of the check.
            Collections.sort(statuses);
            // One status is expected for each of the three events: network off, network on and the
            // GPS status change.
            assertEquals(List.of(7, 8, 9), statuses);
        }
    }

    @Test
    public void aTripThatIsNotGoingOnStopsTheLocationUpdates() throws Exception {
        allow(true, true);
        // Lays the device again with trip 78 instead of 77. The test then expects status 2, no
        // status 4, and the listeners on both providers removed.
        TestSupport.layDevice(application, "{idTrip: 78}");
        try (TestSupport gateway = new TestSupport(application)) {
            startTracking();
            locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, -19.95, System.currentTimeMillis(), 10));
            awaitStatus(2);
            assertFalse(statuses.contains(4));
            assertTrue(locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
            assertTrue(locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        }
    }

    @Test
    public void aFixAtTheGateEndsTheTripNotifiesAndStops() throws Exception {
        allow(true, true);
        try (TestSupport gateway = new TestSupport(application)) {
            DELocationService service = startTracking();
            // A reading exactly at the gate's latitude and longitude.
            locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, GATE_LATITUDE, System.currentTimeMillis(), 10));
            awaitStatus(3);

            // The end call must have marked trip 77 inactive, and the gate reading itself must not
            // have been sent as a location.
            assertFalse(gateway.trip(77).getBoolean("active"));
            assertEquals(0, gateway.trip(77).getJSONArray("locations").length());
            assertTrue(shadowOf(service).isStoppedBySelf());
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // The single notification uses the arriving channel, shows the arrival text and opens
            // DEInitialView.
            Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
            assertEquals("arriving", notification.getChannelId());
            assertEquals(application.getString(R.string.msg_arriving_at_school), notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(DEInitialView.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void anEndThatFailsStillStopsButDoesNotNotify() throws Exception {
        allow(true, true);
        DELocationService service = startTracking();
        // This time the reading is a network one, and no TestSupport is open for the end call.
        locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, GATE_LATITUDE, System.currentTimeMillis(), 10));
        awaitStatus(3);

        // The service still stops itself, but no notification is posted.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void endStopsTheServiceAndIsServiceRunningFindsIt() throws Exception {
        // Passes null as the second argument because this test never starts tracking.
        DELocation location = new DELocation(application, null);
        // isServiceRunning follows the services that ActivityManager reports, which setRunning
        // sets below.
        setRunning(application, false);
        assertFalse(location.isServiceRunning());
        setRunning(application, true);
        assertTrue(location.isServiceRunning());

        // end() must return true and issue a stop request naming DELocationService.
        assertTrue(location.end());
        assertEquals(DELocationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
    }

    /** Sets the running services that ActivityManager reports. */
    private static void setRunning(Context context, boolean running) {
        // An empty list means nothing is running. Otherwise the list holds a single entry that
        // names DELocationService in this context's package.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(context, DELocationService.class);
            services.add(info);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }
}
