/*
 * Gates location tracking on permission and an enabled provider, checking each silently when no
 * Activity is given and with a dialog or toast when one is. validate() checks permission first and
 * reaches the provider check only if it passes, so one call shows at most one prompt. Answers come
 * back to the Activity: the permission request with the caller's request code, and the settings
 * screen with 53154.
 */
package com.zalrato.parents.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zalrato.common.views.DEWindowHelper;
import com.zalrato.parents.R;

public class DELocationValidate {
    public static boolean validate(final Context context, final Activity activity, final int permissionRequestCode) {
        boolean result = checkPermission(context, activity, permissionRequestCode);

        if (result) {
            result = checkGPS(context, activity);
        }

        return result;
    }

    public static boolean isAuthorized(final Context context) {
        // A null Activity makes the check silent, so the background service can call it; the
        // request code is then never used.
        return checkPermission(context, null, 53153);
    }

    /**
     * Show a dialog that requests the location permission
     */
    private static void showLocationAlert(final Activity context, final int permissionRequestCode) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(context.getString(R.string.app_name));
        alertDialog.setMessage(context.getString(R.string.app_location_popup_message));
        // The dialog cannot be dismissed with back or an outside tap, so OK, which opens the
        // system permission request, is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(context, DELocationConstants.PERMISSIONS_LOCATION, permissionRequestCode);
            }
        });

        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
    }

    private static boolean checkPermission(final Context context, final Activity activity, final int permissionRequestCode) {
        boolean result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6 and later the check fails only when both fine and coarse location are
            // denied; either grant is enough.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (activity != null) {
                    showLocationAlert(activity, permissionRequestCode);
                }

                result = false;
            } else {
                result = true;
            }
        } else {
            // Before Android 6 permissions are granted at install, so only the presence of
            // location hardware is checked.
            result = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);

            if (!result && activity != null) {
                Toast.makeText(activity, context.getString(R.string.gps_not_atcivated), Toast.LENGTH_SHORT).show();
            }
        }

        return result;
    }

    public static boolean checkGPS(final Context context, final Activity activity) {
        boolean result;
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // A null LocationManager skips the check and counts as enabled; otherwise it fails only
        // when both GPS and network providers are off, the same two that DELocationHandler
        // subscribes to.
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (activity != null) {
                DEWindowHelper.showDialogConfirm(context, context.getString(R.string.msg_gps_required),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The settings screen is started for a result with code 53154, so
                                // the Activity is told through onActivityResult when the user
                                // returns.
                                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 53154);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(activity, context.getString(R.string.gps_not_atcivated), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public static boolean checkGPS(final Context context) {
        return checkGPS(context, null);
    }
}
