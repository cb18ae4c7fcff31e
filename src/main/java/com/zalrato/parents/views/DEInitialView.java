package com.zalrato.parents.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's launcher screen: it opens the main menu.
 */
public class DEInitialView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, DEMainMenu.class));
        finish();
    }
}
