/*
 * Screen that toggles the location service and shows its progress. The button starts or ends
 * tracking through DELocation depending on whether the service is running, and its label is
 * refreshed after each click and each status broadcast. Status broadcasts arrive on a receiver
 * registered in onCreate and removed in onDestroy, so updates are shown for as long as the
 * activity exists.
 */
package com.zalrato.parents.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrato.common.bug.DEBug;
import com.zalrato.parents.R;
import com.zalrato.parents.location.DELocation;

/**
 * Arriving: starts and stops the tracking of the way to the school, and shows the status that
 * DELocationService broadcasts.
 */
public class DEArrivingView extends Activity {
    /**
     * The broadcaster must send exactly this action for the receiver below to see it.
     */
    public static final String ACTION_LOCATION_UPDATE = "com.zalrato.parents.location.DE_LOCATION_UPDATE";

    private DELocation mLocation;
    private TextView mStatus;
    private Button mButton;

    private final BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status codes as DELocationHandler lists them; 99 is an error.
            final int status = intent.getIntExtra("status", 0);
            final String[] texts = getResources().getStringArray(R.array.arriving_status);
            // The status picks a line of arriving_status, and any value past its end, such as 99,
            // shows the error text instead; with five lines, status 2 shows the third line and 5
            // shows the error.
            mStatus.setText(status < texts.length ? texts[status] : getString(R.string.arriving_status_error));
            // The label is recomputed from whether the service is running at this moment.
            updateButton();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arriving_view);

        mLocation = new DELocation(this, this);
        mStatus = (TextView) findViewById(R.id.arrivingStatus);
        mButton = (Button) findViewById(R.id.arrivingButton);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mLocation.isServiceRunning()) {
                        mLocation.end();
                    } else {
                        mLocation.start();
                    }
                } catch (Exception e) {
                    new DEBug(getClass().getSimpleName(), "onClick", e).doReportBug();
                }
                // Runs even when start or end failed, so the label matches the service's actual
                // state.
                updateButton();
            }
        });
        registerReceiver(mLocationReceiver, new IntentFilter(ACTION_LOCATION_UPDATE));
        updateButton();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mLocationReceiver);
        super.onDestroy();
    }

    private void updateButton() {
        try {
            mButton.setText(mLocation.isServiceRunning() ? R.string.arriving_stop : R.string.arriving_start);
        } catch (Exception e) {
            new DEBug(getClass().getSimpleName(), "updateButton", e).doReportBug();
        }
    }
}
