/*
 * Robolectric tests of how AlarmReceiver schedules and delivers reminders. The shadow AlarmManager
 * exposes scheduled alarms, which are told apart by the timeAM extra of their pending intents.
 * fire calls onReceive directly, and TestTime sets the hour. Times are checked as hour of day and
 * day of year.
 */
package com.garbeza.hisnalmoslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @After
    public void restoreTime() {
        java.util.TimeZone.setDefault(TestTime.ORIGINAL);
    }

    /** The alarm scheduled for the morning (true) or the evening (false), or null. */
    private ShadowAlarmManager.ScheduledAlarm scheduled(boolean am) {
        // The default value is !am, so an alarm without the timeAM extra never matches either
        // period.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("timeAM", !am) == am) return alarm;
        return null;
    }

    private static Calendar at(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.triggerAtTime);
        return calendar;
    }

    private void fire(boolean am) {
        // Calls onReceive directly with the period flag instead of waiting for the alarm to be
        // delivered.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("timeAM", am));
    }

    @Test
    public void mainsStopAndTheBootScheduleTheNextAlarmUnlessFirstRunOrDisabled() throws Exception {
        // Until MyPrefs is stored as false, stopping Main leaves no alarm. After that, at hour 5,
        // the morning alarm is set for hour 7 today.
        TestTime.atHour(5);
        Start.launch();
        Start.main.pause().stop();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        AppSettings.putBoolean("MyPrefs", false);
        Start.launch();
        Start.main.pause().stop();
        assertEquals(7, at(scheduled(true)).get(Calendar.HOUR_OF_DAY));
        assertEquals(TestTime.today(), at(scheduled(true)).get(Calendar.DAY_OF_YEAR));

        // getNextScheduledAlarm removes the alarm it returns, so the boot broadcast below must add
        // it again.
        alarms.getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNotNull(scheduled(true));

        alarms.getNextScheduledAlarm();
        // With notifications off, the boot broadcast schedules nothing.
        AppSettings.putBoolean("enableNotif", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void anAlarmInItsWindowShowsTheReminderThatOpensItsAzkar() {
        AppSettings.putBoolean("MyPrefs", false);
        // At hour 8 the morning alarm falls in its window. It posts a notification on channel
        // 10001, stores today under lastAmReminderKey and sets the evening alarm for hour 19.
        TestTime.atHour(8);
        fire(true);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("10001", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("10001"));
        assertEquals(TestTime.today(), AppSettings.getInt("lastAmReminderKey", 0));
        assertEquals(19, at(scheduled(false)).get(Calendar.HOUR_OF_DAY));

        // The notification's content intent opens adkar_activity on the morning category, id 27.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        adkar_activity azkar = Robolectric.buildActivity(adkar_activity.class, tap).setup().get();
        assertEquals("أذكار الصباح", azkar.getTitle().toString());
        assertEquals("27", adkar_activity.categoryId);
    }

    @Test
    public void outsideTheWindowOrOnceReadNothingIsShownAndTheOtherPeriodIsScheduled() {
        AppSettings.putBoolean("MyPrefs", false);
        // Hour 10 is outside the morning window, and at hour 20 the evening is already read, so
        // neither call posts a notification. Each still leaves an alarm for the other period.
        TestTime.atHour(10);
        fire(true);
        TestTime.atHour(20);
        AppSettings.putInt("lastReadedPmDikrKey", TestTime.today());
        fire(false);
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertNotNull(scheduled(false));
        assertNotNull(scheduled(true));
    }

    @Test
    public void theWindowEndsTwoHoursOnCappedAtNoonAndAt23() {
        AlarmReceiver receiver = new AlarmReceiver();
        // The window ends two hours after its start hour, but no later than 12 for the morning and
        // 23 for the evening: 11 gives 12, 22 gives 23 and 19 gives 21.
        assertEquals(12, receiver.getEndHour(11, true));
        assertEquals(23, receiver.getEndHour(22, false));
        assertEquals(21, receiver.getEndHour(19, false));
    }

    @Test
    public void aReadPeriodSchedulesTheOtherAndAnAmAlarmInPmHoursMovesToTomorrow() {
        AppSettings.putBoolean("MyPrefs", false);
        // At hour 20 with the evening already read, no evening alarm is set, and the morning one
        // moves to tomorrow's day of year.
        TestTime.atHour(20);
        AppSettings.putInt("lastReadedPmDikrKey", TestTime.today());
        AlarmReceiver.setNextAlarm(app);
        assertNull(scheduled(false));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at(scheduled(true)).get(Calendar.DAY_OF_YEAR));
    }
}
