package com.zalrato.parents.views;

import android.os.Bundle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;

/**
 * Hosts the embedded page (the launch page of res/xml/config.xml) opened at the view given by the
 * initialView extra; the page reaches the app through the DEEmbedUI5Bridge plug-in.
 */
public class DEEmbedUI5 extends CordovaActivity {
    private CallbackContext notificationCallBackContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl + "?initialView=" + getIntent().getStringExtra("initialView"));
    }

    public void setNotificationCallBackContext(CallbackContext callbackContext) {
        notificationCallBackContext = callbackContext;
    }

    public CallbackContext getNotificationCallBackContext() {
        return notificationCallBackContext;
    }
}
