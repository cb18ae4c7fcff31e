/*
 * Robolectric tests of event reminders. DEMenuUpdates loads a menu-updates JSON whose
 * confirmedEvents give a date, time and reminder minutes. setAndroidAlarms then schedules alarms
 * on the shadow AlarmManager and saves the events under CALENDAR_ALARMS_TAG. The tests check each
 * alarm's receiver, request code and trigger minute. They also check that a later load with no
 * events cancels every earlier alarm, and that firing one alarm posts its event's text as a
 * notification.
 */
package com.zalrato.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.alarms.AlarmReceiver;
import com.zalrato.parents.alarms.AlarmReceiver2;
import com.zalrato.parents.models.DEMenuUpdates;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

/**
 * Reminders of the confirmed events of the menu updates, scheduled as DEMainMenu schedules them
 * and shown when they fire.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarAlarmsTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notificationManager = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Returns local-time minutes since the epoch. Calendar.set leaves the current seconds and
     * milliseconds in place, and dividing by 60000 drops them, so comparisons are exact to the
     * minute. Months are zero-based, which is why Calendar.MARCH is passed.
     */
    private static long minutes(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis() / 60000;
    }

    private void scheduleEvents() throws Exception {
        DEMenuUpdates menuUpdates = new DEMenuUpdates();
        // Four events are loaded. Three alarms are expected: one for index 0 and two for index 1.
        // The event with a null time (index 2) and the 2001 event (index 3) get none.
        menuUpdates.load(new JSONObject("{calendarCount: 0, diaryCount: 0, notificationCount: 0, idSchoolImage: 1, confirmedEvents: ["
                + "{date: '2099-03-10', time: '19:30', minutes: 30},"
                + "{date: '2099-03-12', time: '08:00', minutes: 0},"
                + "{date: '2099-03-15', time: null, minutes: 10},"
                + "{date: '2001-03-15', time: '10:00', minutes: 10}]}"));
        menuUpdates.setAndroidAlarms(application);
    }

    @Test
    public void confirmedEventsInTheFutureGetTheirRemindersAndAreSaved() throws Exception {
        scheduleEvents();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertEquals(3, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver2.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("isAlarm", false));
            int index = intent.getIntExtra("alarmIndex", -1);
            // One reminder of an event uses its index as the request code and a second uses -1 -
            // index. For index 1 the codes are 1 and -2, so the two PendingIntents stay distinct.
            int requestCode = shadowOf(alarm.operation).getRequestCode();
            // 30 minutes before 10 March 19:30; an hour and, under -1 - index, a day before 12 March 08:00.
            long expected = requestCode == 0 ? minutes(2099, Calendar.MARCH, 10, 19, 0)
                    : requestCode == 1 ? minutes(2099, Calendar.MARCH, 12, 7, 0) : minutes(2099, Calendar.MARCH, 11, 8, 0);
            assertTrue(requestCode == index || requestCode == -1 - index);
            // Compared in whole minutes, because minutes() drops the seconds.
            assertEquals(expected, alarm.triggerAtTime / 60000);
        }
        assertEquals(2, alarms.stream().filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarmIndex", -1) == 1).count());

        JSONArray saved = new JSONArray(DEUserPreferences.getString(application, DEMenuUpdates.CALENDAR_ALARMS_TAG, "[]"));
        // All four events are saved, including the two that got no alarm.
        assertEquals(4, saved.length());
        assertTrue(saved.getJSONObject(2).isNull("time"));
    }

    @Test
    public void aLaterUpdateCancelsTheRemindersOfTheEarlierOne() throws Exception {
        scheduleEvents();
        DEMenuUpdates menuUpdates = new DEMenuUpdates();
        // A second load with an empty event list; its setAndroidAlarms must cancel all three
        // alarms that the first call scheduled.
        menuUpdates.load(new JSONObject("{calendarCount: 0, diaryCount: 0, notificationCount: 0, idSchoolImage: 1, confirmedEvents: []}"));
        menuUpdates.setAndroidAlarms(application);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aFiredAlarmShowsTheReminderOfItsEvent() throws Exception {
        scheduleEvents();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarmIndex", -1) == 0) {
                // Fires only the reminder of index 0, the event on 10 March.
                alarmManager.fireAlarm(alarm);
            }
        }
        // The notification is posted asynchronously, hence the wait.
        TestSupport.await(() -> notificationManager.size() == 1);
        Notification notification = notificationManager.getNotification(0);
        assertEquals("Evento em 2099-03-10 às 19:30", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sends index 4, past the four saved events, straight to AlarmReceiver; no second
        // notification may follow.
        new AlarmReceiver().onReceive(application, new Intent().putExtra("isAlarm", true).putExtra("alarmIndex", 4));
        assertEquals(1, notificationManager.size());
    }
}
