/*
 * Turns an alarm broadcast into a calendar reminder: the intent's alarmIndex picks one entry from
 * the JSON array of alarms saved in the user preferences, that entry is loaded as a
 * DECalendarEventAlarm, and its date and time fill a notification on the calendar channel. Any
 * exception is reported through DEBug instead of leaving onReceive.
 */
package com.zalrato.parents.alarms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalrato.common.bug.DEBug;
import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.R;
import com.zalrato.parents.models.DECalendarEventAlarm;
import com.zalrato.parents.models.DEMenuUpdates;

import org.json.JSONArray;

/**
 * Recebe o alarme de um evento confirmado (agendado por DEMenuUpdates.setAndroidAlarms) e mostra
 * o lembrete do evento salvo na posicao alarmIndex.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "calendar";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra gives -1, which the range check below turns into a silent return.
            final int alarmIndex = intent.getIntExtra("alarmIndex", -1);
            // With nothing saved the list is empty, so every index falls outside it and no
            // reminder is shown.
            final JSONArray alarms = new JSONArray(DEUserPreferences.getString(context, DEMenuUpdates.CALENDAR_ALARMS_TAG, "[]"));
            if (alarmIndex < 0 || alarmIndex >= alarms.length()) {
                return;
            }

            final DECalendarEventAlarm alarm = new DECalendarEventAlarm();
            alarm.load(alarms.getJSONObject(alarmIndex));

            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8 on; creating one with an existing id updates its
            // name and keeps its other settings, so this can run on each alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.title_calendar), NotificationManager.IMPORTANCE_DEFAULT));
            }

            final String text = context.getString(R.string.msg_calendar_reminder, alarm.getDate().toString(), alarm.getTime().toString());
            // The alarm index is the notification id, so a second reminder for the same index
            // replaces the first instead of adding another.
            notificationManager.notify(alarmIndex, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.title_calendar))
                    .setContentText(text)
                    .setSmallIcon(R.drawable.ic_push)
                    .setAutoCancel(true)
                    .build());
        } catch (Exception e) {
            new DEBug(getClass().getSimpleName(), "onReceive", e).doReportBug();
        }
    }
}
