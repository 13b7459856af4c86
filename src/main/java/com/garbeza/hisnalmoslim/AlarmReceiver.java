/*
 * Schedules and handles the daily morning and evening reminder alarms. setNextAlarm picks a period
 * from the current hour and the stored day-of-year keys, then sets an AlarmManager broadcast back
 * to this receiver with a timeAM extra. When it fires, onReceive notifies if the hour is inside
 * that period's window and the period was neither read nor reminded today, then schedules the
 * opposite period, so alarms alternate between AM and PM. A reboot restarts the chain through
 * setNextAlarm.
 */
package com.garbeza.hisnalmoslim;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AlarmReceiver  extends BroadcastReceiver {

    /**
     * Hours 0 through 12 inclusive count as AM, so 12:xx is AM and 13 to 23 are PM.
     */
    public static Boolean isAm(){
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hourOfDay<=12 && hourOfDay>=0) return true;
            // else time is pm
        else return false;
    }
    static void setNextAlarm(Context context){
        // Schedules only when the flag stored under "MyPrefs" is false (defaulting to
        // AppSettings.firstRun) and notifications are enabled.
        if (!AppSettings.getBoolean("MyPrefs", AppSettings.firstRun)&& AppSettings.getBoolean("enableNotif",AppSettings.enableNotifDefault)) {
            Boolean isAm = getNextAlarm();
            Log.i("alarm", "getNextAlarm = " + isAm);
            // Request codes 1 and 2 keep the AM and PM PendingIntents apart, so each period has
            // its own alarm; FLAG_UPDATE_CURRENT replaces the extras of an existing intent with
            // the same code.
            int osRequestCode = isAm?1:2;
            Intent i = new Intent(context, AlarmReceiver.class);
            i.putExtra("timeAM", isAm);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, osRequestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
            // Get calendar and set it to proper time.
            Calendar calendar = getAlarmCalendar(isAm);
            Log.i("TAGGG", "Setting Alarm at " + calendar.getTime());
            // Getting system service Alarm Manager instance to schedule the alarm notifications
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            if(alarmManager != null){
                // From KitKat on, plain set may be deferred or batched, so setExact keeps the
                // reminder on time.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

                }
            }
        }
    }


    /**
     * Same scheduling as setNextAlarm, but the caller chooses the period; showDikrNotification
     * uses it to queue the opposite one.
     */
    static void scheduleAlarm(Context context,Boolean isAm){
        if (!AppSettings.getBoolean("MyPrefs", AppSettings.firstRun)&& AppSettings.getBoolean("enableNotif",AppSettings.enableNotifDefault)) {
            int osRequestCode = isAm?1:2;
            Intent i = new Intent(context, AlarmReceiver.class);
            i.putExtra("timeAM", isAm);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, osRequestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
            // Get calendar and set it to proper time.
            Calendar calendar = getAlarmCalendar(isAm);
            // Getting system service Alarm Manager instance to schedule the alarm notifications
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            if(alarmManager != null){
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

                }
            }
        }
    }


    /**
     * Returns the current period unless today's day-of-year matches its last-read or last-reminded
     * key; then the other period is next. Example: at 08:00 with lastReadedAmDikrKey equal to
     * today, the result is false (PM).
     */
    private static Boolean getNextAlarm() {
        Boolean isAm =isAm();
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int lastReminderDay = AppSettings.getInt(isAm ? "lastReadedAmDikrKey": "lastReadedPmDikrKey", 0);
        int lastShownDay = AppSettings.getInt(isAm ? "lastAmReminderKey" : "lastPmReminderKey", 0);
        // already read or reminded today: the next alarm is the other period
        if (lastReminderDay == currentDay || lastShownDay == currentDay) {
            return !isAm;
        }else {
            return isAm;
        }
    }
    private static Calendar getAlarmCalendar(Boolean isAm) {

        int[] time = AppSettings.getTimeNumbers(isAm);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, time[0]);
        calendar.set(Calendar.MINUTE, time[1]);
        calendar.set(Calendar.SECOND, 0);
        // An AM alarm requested during PM hours moves to tomorrow: an AM time of 05:30 asked for
        // at 15:00 gives tomorrow 05:30:00. A PM alarm stays on today.
        if (isAm && !isAm()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar;
    }
    /**
     * The window ends two hours after the start, capped at 12 for AM and 23 for PM. Example: AM
     * start 11 gives 13, capped to 12; PM start 22 gives 24, capped to 23.
     */
    int getEndHour(int startHour, Boolean amTime) {
        int e;
        if (amTime) {
            e = startHour + 2;
            if (e > 12) e = 12;
        } else {
            e = startHour + 2;
            if (e > 23||e==0) e = 23;
        }
        return e;
    }
    void showDikrNotification(Context context, boolean isAm) {
        if (AppSettings.getBoolean("enableNotif",AppSettings.enableNotifDefault)) {
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

            int lastReadDikr = AppSettings.getInt(isAm ? "lastReadedAmDikrKey" : "lastReadedPmDikrKey", 0);
            int lastDaysSeen = isAm ? AppSettings.getInt("lastAmReminderKey", 0) : AppSettings.getInt("lastPmReminderKey", 0);
            boolean isInTimeToRead = isInReminderWindow(isAm);
            // Notifies only inside the period's hour window and when neither the read day nor the
            // reminder day is today, so each period gets at most one reminder per day.
            if (isInTimeToRead && lastReadDikr != currentDay && lastDaysSeen != currentDay) {
                String time = isAm ? " الصباح" : " المساء";
                Intent intent = new Intent(context, adkar_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                boolean tashkeel = AppSettings.getBoolean(AppSettings.showTashkeelKey, AppSettings.showTashkeelDefault);
                // The tashkeel setting picks the escaped or the plain label; the label and the id
                // 27 or 28 are the extras adkar_activity receives.
                String dikr =  isAm ?
                        (tashkeel ? "\u0623\u064e\u0630\u0652\u0643\u064e\u0627\u0631\u064f \u0627\u0644\u0635\u064e\u0651\u0640\u0628\u064e\u0627\u062d" : "أذكار الصباح"):
                        (tashkeel ? "\u0623\u064e\u0630\u0652\u0643\u064e\u0627\u0631\u064f \u0627\u0644\u0652\u0645\u064e\u0633\u064e\u0640\u0640\u0627\u0621\u0650" : "أذكار المساء");
                intent.putExtra("category", dikr);
                String dikr_id =  isAm ? "27" :"28";
                intent.putExtra("id", dikr_id);
                String title =  "حان وقت أذكار" + (time);
                String msg = " أنقر لقراءة أذكار" + (time);
                NotificationHelper notificationHelper = new NotificationHelper(context);
                notificationHelper.show(title, msg,  intent);
                // Storing today's day makes getNextAlarm and later alarms skip this period until
                // tomorrow.
                if (isAm)
                    AppSettings.putInt("lastAmReminderKey", currentDay);
                else AppSettings.putInt("lastPmReminderKey", currentDay);
            } else {
                Log.i("alarm", isAm + " dikr  readed ");
            }
            // Runs whether or not a notification was shown, so the AM/PM chain continues.
            scheduleAlarm(context, !isAm);

        }
    }

    /**
     * Both bounds are whole hours and inclusive: an AM start of 5 gives hours 5 to 7, so 07:59
     * counts and 08:00 does not.
     */
    boolean isInReminderWindow(Boolean isAm) {
        int[]  time=AppSettings.getTimeNumbers(isAm);
        int s = time[0];
        int e ;
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (isAm) {
            e = getEndHour(s, true);
            return currentHour >= s && currentHour <= e;
        } else {
            e = getEndHour(s, false);
            return currentHour >= s && currentHour <= e;
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        AppSettings.init(context, context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
        // AlarmManager alarms are cleared by a reboot, so boot completion restarts the chain.
        if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {
            setNextAlarm(context);
        }else {
            Log.i("TAGGG", "NOTIFY WORKING ");
            // A missing timeAM extra falls back to the AM period.
            boolean isAm = intent.getBooleanExtra("timeAM", true);
            showDikrNotification(context, isAm);
        }
    }
}
