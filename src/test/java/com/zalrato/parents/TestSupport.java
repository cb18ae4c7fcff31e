package com.zalrato.parents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.host.DEDeviceHost;
import com.zalrato.parents.models.DELogin;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Device state for the tests, and the gateway stand-in (stubs/gateway.py) run on 127.0.0.1.
 */
public final class TestSupport implements AutoCloseable {
    public static final String REGISTER_CODE = "1001";

    private final Process process;
    public final String address;

    /** Starts the gateway stand-in with its data file and points the device at it. */
    public TestSupport(Context context) throws Exception {
        process = new ProcessBuilder("python3", "stubs/gateway.py", "--port", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        address = "http://" + line.substring(line.lastIndexOf(' ') + 1) + "/";
        DEUserPreferences.setString(context, DEUserPreferences.PREF_GATEWAY_ADDRESS, address);
    }

    /** What the stand-in recorded for a trip. */
    public JSONObject trip(int idTrip) throws Exception {
        try (Scanner scanner = new Scanner(new URL(address + "trips/" + idTrip).openStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    @Override
    public void close() {
        process.destroy();
    }

    /** Lays the device of stubs/device.json, with the login data changed by loginChanges. */
    public static void layDevice(Context context, String loginChanges) throws Exception {
        JSONObject device = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/device.json")), StandardCharsets.UTF_8));
        JSONObject login = device.getJSONObject(DELogin.LOGIN_DATA_TAG);
        JSONObject changes = new JSONObject(loginChanges);
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            login.put(key, changes.get(key));
        }
        // No gateway answers unless a test starts the stand-in.
        device.put(DEUserPreferences.PREF_GATEWAY_ADDRESS, "http://127.0.0.1:9/");
        DEDeviceHost.layDevice(context, device);
    }

    /** Runs the main looper until condition holds, failing after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
