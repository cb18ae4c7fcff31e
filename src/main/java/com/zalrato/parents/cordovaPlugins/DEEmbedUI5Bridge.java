/*
 * Exposes native actions to the embedded web page through Cordova: execute() maps an action name
 * sent from JavaScript to a private method, and every method works through the hosting Activity
 * obtained from webView.getContext(). initialize turns on third-party cookies for the WebView
 * before any action can run. getLoginData answers its callback once. registerNotificationReceiver
 * keeps its callback open for later results. The navigation actions start, finish or go back from
 * the hosting screen without sending anything back.
 */
package com.zalrato.parents.cordovaPlugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.views.DEEmbedUI5;
import com.zalrato.parents.views.DENotificationContactListView;
import com.zalrato.parents.whitelabel.DEWhiteLabelFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DEEmbedUI5Bridge extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Cookie acceptance is posted to the UI thread, where WebView calls belong; accepting
        // third-party cookies lets the embedded page keep cookies set by content from other
        // domains.
        final CookieManager cookieManager = CookieManager.getInstance();
        final WebView androidWebView = (WebView) webView.getView();
        Context context = androidWebView.getContext();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(androidWebView, true);
                } else {
                    cookieManager.acceptCookie();
                }
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Unknown actions return false, which Cordova reports to JavaScript as an invalid action;
        // every matched action returns true even when its method sends no result.
        if (action.equals("getLoginData")) {
            getLoginData(callbackContext);
            return true;
        } else if (action.equals("goBack")) {
            goBack();
            return true;
        } else if (action.equals("goToLogOut")) {
            goToLogOut();
            return true;
        } else if (action.equals("goToAcceptConsentForm")) {
            goToAcceptConsentForm();
            return true;
        } else if (action.equals("registerNotificationReceiver")) {
            registerNotificationReceiver(callbackContext);
            return true;
        } else if (action.equals("openNotificationChannelByName")) {
            // Only the first argument is read; JSONArray.get throws JSONException on an empty
            // array, and that exception propagates out of execute.
            openNotificationChannelByName(args.get(0).toString());
            return true;
        }

        return false;
    }

    private void openNotificationChannelByName(String channelName) {
        // The cast requires the plugin to be hosted by DEEmbedUI5; after the contact list is
        // started with the channel name, finish() removes the embedded screen so going back does
        // not return to it.
        DEEmbedUI5 view = (DEEmbedUI5) webView.getContext();

        Intent i = new Intent(view, DENotificationContactListView.class);

        i.putExtra("isStudentLogin", false);
        i.putExtra("enable.send", true);
        i.putExtra("enable.send.audio", true);
        i.putExtra("notification.send.student", true);

        i.putExtra("openChannelByName", channelName);

        view.startActivity(i);

        view.finish();
    }

    private void registerNotificationReceiver(CallbackContext callbackContext) {
        DEEmbedUI5 view = (DEEmbedUI5) webView.getContext();
        // The callback context is handed to DEEmbedUI5 for later results, and
        // setKeepCallback(true) keeps the JavaScript callback registered after this first OK
        // instead of releasing it.
        view.setNotificationCallBackContext(callbackContext);

        PluginResult result = new PluginResult(PluginResult.Status.OK);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    private void goBack() {
        Activity activity = (Activity) webView.getContext();

        // Cordova runs execute() off the UI thread, so onBackPressed is posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        });
    }

    private void goToLogOut() {
        Activity activity = (Activity) webView.getContext();
        // finishAffinity closes this Activity and the ones beneath it in the task that share its
        // affinity.
        activity.finishAffinity();
    }

    private void goToAcceptConsentForm() {
        //fecha a tela atual do app
        Activity activity = (Activity) webView.getContext();
        // RESULT_OK is set before finish() so the Activity that started this screen receives it in
        // onActivityResult.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private void getLoginData(CallbackContext callbackContext) throws JSONException {
        JSONObject loginData = new JSONObject();

        loginData.put("registerCode", DEUserPreferences.getRegisterCode(webView.getContext()));
        loginData.put("gatewayAddress", DEUserPreferences.getGatewayUrl(webView.getContext(), "https://gateway.example/"));

        JSONObject tasksTabFilters = new JSONObject();

        // The filter set depends on whether the white-label constant equals this literal: on a
        // match inbox and content are hidden, otherwise all four are shown.
        if ("domboscosjc".equals(DEWhiteLabelFactory.FLAVOR_REDEDALTRO)) {
            tasksTabFilters.put("showInbox", false);
            tasksTabFilters.put("showActivity", true);
            tasksTabFilters.put("showContent", false);
            tasksTabFilters.put("showClassroom", true);
        } else {
            tasksTabFilters.put("showInbox", true);
            tasksTabFilters.put("showActivity", true);
            tasksTabFilters.put("showContent", true);
            tasksTabFilters.put("showClassroom", true);
        }

        loginData.put("studentTasksTabFilters", tasksTabFilters);

        callbackContext.success(loginData);
    }
}
