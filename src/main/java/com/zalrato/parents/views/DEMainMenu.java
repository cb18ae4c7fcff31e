/*
 * Builds the main menu in two passes: first from the menu updates saved on the device, then again
 * after the gateway answers. One DEMenuUpdates instance is shared by both passes and by the tile
 * click handler, and layout and navigation choices are handed to the white label from
 * DEWhiteLabelFactory. A fresh gateway answer replaces the saved snapshot and schedules the
 * calendar alarms before the menu is redrawn.
 */
package com.zalrato.parents.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalrato.common.bug.DEBug;
import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.R;
import com.zalrato.parents.controlers.DEServiceGenericResponsible;
import com.zalrato.parents.models.DEMenuUpdates;
import com.zalrato.parents.whitelabel.DEWhiteLabelFactory;
import com.zalrato.parents.whitelabel.DEWhiteLabelInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's main screen: five tiles and the shortcut rows, set up by the flavor's white label from
 * the menu updates (the snapshot last saved on the device, then the gateway's fresh ones).
 */
public class DEMainMenu extends Activity implements View.OnClickListener {
    public static final String MENU_UPDATES_TAG = "MenuUpdates";

    private final DEWhiteLabelInterface whiteLabel = DEWhiteLabelFactory.getWhiteLabel();
    /**
     * Filled by the saved snapshot, then overwritten by each OK gateway answer; clicks read
     * whatever it holds at that moment.
     */
    private final DEMenuUpdates menuUpdates = new DEMenuUpdates();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);

        try {
            // Null on first run, when nothing has been saved yet; the menu is then set up from an
            // unloaded DEMenuUpdates.
            String snapshot = DEUserPreferences.getString(this, MENU_UPDATES_TAG, null);
            if (snapshot != null) {
                menuUpdates.load(new JSONObject(snapshot));
            }
        } catch (Exception e) {
            // A corrupt snapshot is reported and the menu is still shown with whatever had been
            // loaded.
            new DEBug(getClass().getSimpleName(), "onCreate", e).doReportBug();
        }
        // Shown before any network call so the screen has content while the request is pending.
        showMenu();

        setImageSize(R.id.imageTopLeft, whiteLabel.getMainMenuTopLeftImageSizePercentage());
        setImageSize(R.id.imageTopRight, whiteLabel.getMainMenuTopRightImageSizePercentage());
        setImageSize(R.id.imageCenter, whiteLabel.getMainMenuCenterImageSizePercentage());
        setImageSize(R.id.imageBottomLeft, whiteLabel.getMainMenuBottomLeftImageSizePercentage());
        setImageSize(R.id.imageBottomRight, whiteLabel.getMainMenuBottomRightImageSizePercentage());

        findViewById(R.id.menuTopLeft).setOnClickListener(this);
        findViewById(R.id.menuTopRight).setOnClickListener(this);
        findViewById(R.id.menuCenter).setOnClickListener(this);
        findViewById(R.id.menuBottomLeft).setOnClickListener(this);
        findViewById(R.id.menuBottomRight).setOnClickListener(this);
        findViewById(R.id.documents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(whiteLabel.getDocumentsIntent(DEMainMenu.this));
            }
        });

        // Sent last, after views and listeners exist, since the answer redraws the menu.
        requestMenuUpdates();
    }

    private void showMenu() {
        whiteLabel.setupMainMenu(this, menuUpdates);
        whiteLabel.setupShortcutMenu(this, menuUpdates);
        whiteLabel.handleMainMenuNotificationUpdate(this, menuUpdates);
    }

    /**
     * Sizes a tile image as a fraction of the screen width, e.g. 0.4 of 320 px is 128 px.
     */
    private void setImageSize(int imageId, double percentage) {
        View image = findViewById(imageId);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Truncated toward zero: 0.33 of 1080 px is 356.4, giving 356 px.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * percentage);
        // Height copies width, so each tile image is square.
        params.height = params.width;
        image.setLayoutParams(params);
    }

    /**
     * Asks the gateway for fresh menu updates. An OK answer is shown, saved as the snapshot and
     * schedules the calendar reminders; an error or no answer keeps what is shown.
     */
    private void requestMenuUpdates() {
        new DEServiceGenericResponsible(this) {
            @Override
            public void fillServiceParameters() throws JSONException {
                serviceAddress = GATEWAY_SERVICE_ADDRESS;
                serviceClassName = "responsible";
                serviceMethodName = "getMenuUpdates";
            }

            @Override
            public void onResponseOk(JSONObject serviceResponse) throws Exception {
                menuUpdates.load(serviceResponse.getJSONObject("data"));
                // Saved so the next onCreate starts from this answer even without a network.
                DEUserPreferences.setString(DEMainMenu.this, MENU_UPDATES_TAG, menuUpdates.save().toString());
                menuUpdates.setAndroidAlarms(DEMainMenu.this);
                showMenu();
            }
        }.doExecute();
    }

    @Override
    public void onClick(View view) {
        Intent intent = whiteLabel.handleMainMenuClick(this, view.getId(), menuUpdates);
        // A null intent means the white label opens nothing for that tile, so the click is
        // ignored.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
