package com.zalrato.parents.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.BuildConfig;
import com.zalrato.parents.R;
import com.zalrato.parents.views.DEInitialView;
import com.zalrato.parents.whitelabel.DEWhiteLabelFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Android device, which isn't here: it runs the app under Robolectric as Android
 * would, from the launcher screen, on a device whose settings (register code, login data, gateway
 * address...) are laid from a JSON file, and prints what the main menu shows.
 *
 * mvn test -Dtest=DEDeviceHost [-Ddevice=stubs/device.json] [-Dflavor=rededaltro]
 */
@RunWith(RobolectricTestRunner.class)
public class DEDeviceHost {
    private static final int[] TILES = {R.id.menuTopLeft, R.id.menuTopRight, R.id.menuCenter, R.id.menuBottomLeft, R.id.menuBottomRight};

    /** Lays each entry of device as a device setting; objects are saved as their JSON text. */
    public static void layDevice(Context context, JSONObject device) {
        for (Iterator<String> keys = device.keys(); keys.hasNext(); ) {
            String key = keys.next();
            DEUserPreferences.setString(context, key, device.opt(key).toString());
        }
    }

    /** Runs the main looper for about timeMillis, so that gateway answers are delivered. */
    public static void runMainLooper(long timeMillis) throws InterruptedException {
        // On a device the main looper runs by itself. Here queued work such as gateway answers is
        // delivered only while this loop idles the looper, and anything that arrives later waits
        // for the next idle.
        for (long end = System.currentTimeMillis() + timeMillis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the app from its launcher intent and returns the screen that the launcher opened. */
    public static Activity launch(Application application) {
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Android starts whichever activity the launcher intent names, but here DEInitialView is
        // always built and is only handed the intent. launch then follows just the first activity
        // that screen starts, one hop.
        Activity initialView = Robolectric.buildActivity(DEInitialView.class, launcher).setup().get();
        Intent next = shadowOf(initialView).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        String deviceFile = System.getProperty("device", "stubs/device.json");
        layDevice(application, new JSONObject(new String(Files.readAllBytes(Paths.get(deviceFile)), StandardCharsets.UTF_8)));

        Activity mainMenu = launch(application);
        runMainLooper(Long.getLong("wait", 3000));

        StringBuilder out = new StringBuilder();
        out.append("\n").append(mainMenu.getClass().getSimpleName()).append(" of flavor ").append(BuildConfig.FLAVOR)
                .append(" (").append(DEWhiteLabelFactory.getWhiteLabel().getClass().getSimpleName()).append(")\n");
        for (int tile : TILES) {
            ViewGroup view = mainMenu.findViewById(tile);
            String name = mainMenu.getResources().getResourceEntryName(tile);
            TextView badge = mainMenu.findViewById(mainMenu.getResources()
                    .getIdentifier(name.replace("menu", "notification"), "id", mainMenu.getPackageName()));
            ImageView image = (ImageView) view.getChildAt(0);
            out.append(String.format("  %-16s title \"%s\", badge \"%s\", image %s (%d px)%n",
                    name,
                    ((TextView) view.getChildAt(1)).getText(),
                    badge.getVisibility() == View.VISIBLE ? badge.getText() : "",
                    mainMenu.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()),
                    image.getLayoutParams().width));
        }
        List<String> rows = new ArrayList<>();
        collectRows(mainMenu.findViewById(R.id.profile).getParent(), rows);
        out.append("  shortcut rows shown: ").append(String.join(", ", rows)).append("\n");
        System.out.println(out);
    }

    private static void collectRows(Object parent, List<String> rows) {
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID && child.isClickable() && child.getVisibility() == View.VISIBLE) {
                rows.add(child.getResources().getResourceEntryName(child.getId()));
            }
        }
    }
}
