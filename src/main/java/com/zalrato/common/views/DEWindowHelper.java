/*
 * Shows a yes/no confirmation dialog with the given message, calling the yes listener from the
 * positive button and the no listener from the negative one.
 */
package com.zalrato.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs shared by the app's screens.
 */
public class DEWindowHelper {
    public static void showDialogConfirm(Context context, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, yes)
                .setNegativeButton(android.R.string.no, no)
                .show();
    }
}
