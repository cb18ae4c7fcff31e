/*
 * Robolectric tests of the DEEmbedUI5Bridge Cordova plug-in, called the way the page calls it.
 * Before each test, the device is laid with arriving turned off, DEMainMenu is built, and its
 * bottom-left tile is clicked to capture the intent that tile starts. Each test builds DEEmbedUI5
 * from that intent and calls the plug-in's execute through the web view's plug-in manager. Every
 * PluginResult lands in results through the shared callback. The tests cover the loaded page and
 * cookies, the login data, the actions that finish the screen, the kept notification callback and
 * opening a channel.
 */
package com.zalrato.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;

import com.zalrato.parents.views.DEEmbedUI5;
import com.zalrato.parents.views.DEMainMenu;
import com.zalrato.parents.views.DENotificationContactListView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The embedded page's plug-in, called as the page's cordova.exec calls it: through the plug-in
 * manager of a DEEmbedUI5 started by the class-activities tile.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbedUI5Test {
    private final Application application = RuntimeEnvironment.getApplication();
    private final List<PluginResult> results = new ArrayList<>();
    /**
     * The callback is built with a null web view and overrides sendPluginResult, so results are
     * collected in the list instead of being delivered to a page.
     */
    private final CallbackContext callback = new CallbackContext("DEEmbedUI5Bridge1", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    };
    /**
     * Set once before each test; every start() replays it, so each screen opens exactly as it does
     * from the tile.
     */
    private Intent tileIntent;

    @Before
    public void openFromTheTile() throws Exception {
        TestSupport.layDevice(application, "{isArrivingEnabled: false}");
        DEMainMenu menu = Robolectric.buildActivity(DEMainMenu.class).setup().get();
        menu.findViewById(R.id.menuBottomLeft).performClick();
        tileIntent = shadowOf(menu).getNextStartedActivity();
    }

    private DEEmbedUI5 start() {
        return Robolectric.buildActivity(DEEmbedUI5.class, tileIntent).setup().get();
    }

    /**
     * Reads CordovaActivity's appView field by reflection to reach the plug-in manager and the web
     * view.
     */
    private static CordovaWebView appView(DEEmbedUI5 embed) throws Exception {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return (CordovaWebView) appView.get(embed);
    }

    private boolean exec(DEEmbedUI5 embed, String action, String args) throws Exception {
        // Looks the plug-in up by the same service name the page passes to cordova.exec.
        CordovaPlugin bridge = appView(embed).getPluginManager().getPlugin("DEEmbedUI5Bridge");
        return bridge.execute(action, new JSONArray(args), callback);
    }

    @Test
    public void theScreenLoadsTheLaunchPageAtTheInitialViewAndAcceptsCookies() throws Exception {
        List<WebView> thirdPartyCookies = new ArrayList<>();
        // Swaps the shadow's static cookie manager for one that records each web view for which
        // third-party cookies are turned on; calls that turn them off are ignored.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
                if (accept) {
                    thirdPartyCookies.add(webView);
                }
            }
        });
        DEEmbedUI5 embed = start();
        WebView webView = (WebView) appView(embed).getView();
        // Cordova's own engine sets it once; the bridge, loaded by the page's first call, again.
        thirdPartyCookies.clear();
        exec(embed, "getLoginData", "[]");

        assertEquals("file:///android_asset/www/index.html?initialView=studentTasks", shadowOf(webView).getLastLoadedUrl());
        // After the clear, third-party cookies must have been turned on exactly once, for this
        // screen's own web view.
        assertEquals(List.of(webView), thirdPartyCookies);
        // AssetManager.open throws if the asset is absent, so opening and closing it checks that
        // cordova.js is packaged.
        application.getAssets().open("www/cordova.js").close();
    }

    @Test
    public void getLoginDataAnswersTheRegisterCodeGatewayAndFilters() throws Exception {
        // execute returns true for an action it handles.
        assertTrue(exec(start(), "getLoginData", "[]"));

        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        JSONObject login = new JSONObject(results.get(0).getMessage());
        assertEquals(TestSupport.REGISTER_CODE, login.getString("registerCode"));
        assertEquals("http://127.0.0.1:9/", login.getString("gatewayAddress"));
        JSONObject filters = login.getJSONObject("studentTasksTabFilters");
        // There must be exactly four filters, and all four must be true.
        assertEquals(4, filters.length());
        assertTrue(filters.getBoolean("showInbox") && filters.getBoolean("showActivity")
                && filters.getBoolean("showContent") && filters.getBoolean("showClassroom"));
    }

    @Test
    public void navigationActionsCloseTheScreen() throws Exception {
        // Each action gets a fresh screen, because a finished activity is not reused.
        DEEmbedUI5 back = start();
        assertTrue(exec(back, "goBack", "[]"));
        assertTrue(back.isFinishing());

        DEEmbedUI5 logOut = start();
        assertTrue(exec(logOut, "goToLogOut", "[]"));
        assertTrue(logOut.isFinishing());

        DEEmbedUI5 consent = start();
        assertTrue(exec(consent, "goToAcceptConsentForm", "[]"));
        assertTrue(consent.isFinishing());
        // The consent action also sets RESULT_OK before finishing; the result code is checked for
        // this action alone.
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
    }

    @Test
    public void registerNotificationReceiverKeepsTheCallback() throws Exception {
        DEEmbedUI5 embed = start();
        assertTrue(exec(embed, "registerNotificationReceiver", "[]"));

        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        // With keepCallback set, the page's callback stays open for later notifications, and the
        // screen holds this very callback object.
        assertTrue(results.get(0).getKeepCallback());
        assertSame(callback, embed.getNotificationCallBackContext());
    }

    @Test
    public void openNotificationChannelByNameOpensTheChannelAndClosesTheScreen() throws Exception {
        DEEmbedUI5 embed = start();
        // The args are a JSON array whose first item is the channel name.
        assertTrue(exec(embed, "openNotificationChannelByName", "['Avisos']"));

        Intent channel = shadowOf(embed).getNextStartedActivity();
        assertEquals(DENotificationContactListView.class.getName(), channel.getComponent().getClassName());
        assertEquals("Avisos", channel.getStringExtra("openChannelByName"));
        // Each default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the check.
        assertFalse(channel.getBooleanExtra("isStudentLogin", true));
        assertTrue(channel.getBooleanExtra("enable.send", false) && channel.getBooleanExtra("enable.send.audio", false)
                && channel.getBooleanExtra("notification.send.student", false));
        assertTrue(embed.isFinishing());

        DEEmbedUI5 other = start();
        try {
            // Empty args must make execute throw JSONException, and the screen must not have
            // finished.
            exec(other, "openNotificationChannelByName", "[]");
            fail("no channel name");
        } catch (JSONException expected) {
            assertFalse(other.isFinishing());
        }
        // An action name the plug-in doesn't handle returns false.
        assertFalse(exec(other, "openChannel", "[]"));
    }
}
