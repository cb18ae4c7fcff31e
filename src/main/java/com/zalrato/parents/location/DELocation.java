/*
 * Starts, stops and checks the background location service, and posts the arrival notification.
 * start() first runs DELocationValidate, which may show permission or settings prompts on the
 * Activity, and only if that passes packs trip id, car, gate and register code into the Intent
 * that launches DELocationService. end() stops that same service by class, and isServiceRunning()
 * looks for it by class name. notifyIsArriving is static and is called from DELocationHandler with
 * the service as its Context.
 */
package com.zalrato.parents.location;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.R;
import com.zalrato.parents.models.DELogin;
import com.zalrato.parents.views.DEInitialView;

/**
 * Classe de gerenciamento de localizaÃ§Ã£o.
 */
public class DELocation {
    /**
     * Context para acesso aos recursos do aplicativo
     */
    private final Context mContext;

    /**
     * Activity para mensagens e validacao de permissoes
     */
    private final Activity mActivity;

    /**
     * contrutor
     * @param context
     */
    public DELocation(final Context context, final Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    public boolean start() throws Exception {
        // A false result means a prompt may already be on screen and the service is not started;
        // if the permission dialog is accepted, this request code reaches the Activity's
        // onRequestPermissionsResult.
        if (!DELocationValidate.validate(mContext, mActivity, 53153)) {
            return false;
        }

        final Intent it = new Intent(mContext, DELocationService.class);
        it.putExtra("tripId", DELogin.getTripId(mContext));
        // Car and gate travel as the string form of their save() result, so the service has to
        // rebuild them from that string; a null from getDefaultCar or getDefaultGate would throw
        // here.
        it.putExtra("defaultCar", DELogin.getDefaultCar(mContext).save().toString());
        it.putExtra("defaultGate", DELogin.getDefaultGate(mContext).save().toString());
        it.putExtra(DEUserPreferences.PREF_REGISTER_CODE, DEUserPreferences.getRegisterCode(mContext));

        mContext.startService(it);

        return true;
    }

    /**
     * Termina o serviÃ§o de localizaÃ§Ã£o
     * @return true se encerrado com sucesso.
     */
    public boolean end() {
        // Always returns true; stopping a service that is not running has no effect.
        mContext.stopService(new Intent(mContext, DELocationService.class));

        return true;
    }

    public boolean isServiceRunning() throws Exception {
        // A null ActivityManager counts as not running. From Android 8 on, getRunningServices
        // lists only the caller's own services, which still includes DELocationService; the match
        // is by fully qualified class name.
        final ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }

        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(DELocationService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    public static void notifyIsArriving(final Context context) throws Exception {
        final String CHANNEL_ID = "arriving";

        //verificação necessária para android 8 ou superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only on Android 8 and later; creating a channel whose id already
            // exists does not reset the settings the user gave it, so repeating this on each call
            // leaves them in place.
            final NotificationChannel arrivingChannel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.new_push_notification), NotificationManager.IMPORTANCE_LOW);

            arrivingChannel.enableLights(true);
            arrivingChannel.setLightColor(context.getColor(R.color.system_font_dark));
            arrivingChannel.enableVibration(true);
            arrivingChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(arrivingChannel);
        }

        // The tap target is an explicit launcher Intent for DEInitialView, so tapping opens the
        // app the way its launcher icon does.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final ComponentName cn = new ComponentName(context.getApplicationContext().getPackageName(), DEInitialView.class.getName());
        intent.setComponent(cn);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // contents on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.new_push_notification))
                .setSmallIcon(R.drawable.ic_push)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.system_font_dark))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.msg_arriving_at_school)))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentText(context.getString(R.string.msg_arriving_at_school))
                .setContentIntent(pendingIntent).build();

        // esconde o icone pequeno exibido sobre o icone grande
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The framework id right_icon is looked up by name at runtime; getIdentifier returns 0
            // when the name is absent, and then no view is touched. Each RemoteViews is checked
            // because the builder may leave any of them null.
            final String androidName = android.R.class.getPackage().getName();
            final int id = context.getResources().getIdentifier("right_icon", "id", androidName);
            if (id != 0) {
                if (notification.contentView != null) {
                    notification.contentView.setViewVisibility(id, View.INVISIBLE);
                }
                if (notification.headsUpContentView != null) {
                    notification.headsUpContentView.setViewVisibility(id, View.INVISIBLE);
                }
                if (notification.bigContentView != null) {
                    notification.bigContentView.setViewVisibility(id, View.INVISIBLE);
                }
            }
        }

        ((NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }
}
