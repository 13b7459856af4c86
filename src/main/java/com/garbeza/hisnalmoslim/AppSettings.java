/*
 * Keeps the app's settings as static state around one SharedPreferences instance. Typed getters
 * fall back to the given default when a key is absent, and each putter writes one key through
 * apply(), which saves in the background. init must run before any getter, putter or vibrate call,
 * because prefs and vibrator stay null until then. The class also holds the shared typefaces and
 * the beep player, formats numbers in Arabic-Indic or Latin digits according to a stored flag, and
 * splits the morning and evening reminder times into hour and minute.
 */
package com.garbeza.hisnalmoslim;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class AppSettings {
    //keys
    static String showTashkeelKey = "xakl";
    static String arNumbersKey = "arNumbers";
    static String fontSizeKey = "fontSize";
    static String fontTypeKey = "fontType";
    static String moveZikrKey = "moveZikr";
    static String vibrateWhenMoveKey = "vibrateWhenMove";
    static String bipWhenCountKey = "bipWhenCount";
    static String vibrateWhenCountKey = "vibrateWhenCount";
    //defaults
    static Boolean showTashkeelDefault = false;
    static Boolean arNumbersDefault = true;
    static Boolean moveZikrDefault = true;
    static Boolean vibrateWhenMoveDefault = true;
    static Boolean bipWhenCountDefault = false;
    static Boolean vibrateWhenCountDefault = true;
    static Boolean enableNightMode = false;
    static int defaultFontSize = 24;
    static int defaultFontType = 2;
    //other
    static Typeface typeface;
    static Typeface defaultTypeface;
    static MediaPlayer bipPlayer;

    //first run
    static Boolean firstRun = true;
    final static Boolean enableNotifDefault = true;

    private static SharedPreferences prefs;
    private static Vibrator vibrator;

    static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Font type 0 means the system default. Any other number is used as an asset file name, so
     * type 2 loads the asset named "2".
     */
    static Typeface loadTypeface(int fontType, Context context) {
        return fontType == 0 ? Typeface.DEFAULT : Typeface.createFromAsset(context.getAssets(), String.valueOf(fontType));
    }

    static Boolean getBoolean(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * With the Arabic-numbers flag on, the Egyptian Arabic format writes 33 as "٣٣". With it off,
     * the plain "33" is returned.
     */
    static String formatNumber(int number) {
        return AppSettings.getBoolean(arNumbersKey, arNumbersDefault) ? NumberFormat.getInstance(new Locale("ar", "EG")).format(number) : String.valueOf(number);
    }

    static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    static void init(Context context, SharedPreferences sharedPreferences) {
        prefs = sharedPreferences;
        bipPlayer = MediaPlayer.create(context, R.raw.bip);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * This is a reference comparison: the view keeps its current font when typeface is the same
     * object as defaultTypeface.
     */
    static void applyTypeface(TextView textView) {
        if (typeface != defaultTypeface)
            textView.setTypeface(typeface);
    }

    /**
     * Times are stored as "HH:mm" text under one key per period. An unset morning time reads as
     * "07:00" and an unset evening time as "19:00".
     */
    static String getTimeText(boolean isMorning) {
        String key = isMorning ? "amTime" : "pmTime";
        String defaultTime = isMorning ? "07:00" : "19:00";
        return AppSettings.getString(key, defaultTime);
    }

    static int[] getTimeNumbers(boolean isMorning) {
        return new int[]{Integer.parseInt(getTimeText(isMorning).split(":")[0]), Integer.parseInt(getTimeText(isMorning).split(":")[1])};
    }

    /**
     * Each call starts a new thread that runs the vibrator for ms milliseconds, so the caller does
     * not wait.
     */
    static void vibrate(final int ms) {
        new Thread(new Runnable() {
            public void run() {
                vibrator.vibrate(ms);
            }
        }).start();
    }

    static void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    static void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    static void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Splits the stored time at the colon, so "19:00" gives {19, 0}. Text without a colon, or with
     * non-numeric parts, makes this throw.
     */
    static int[] getTimeParts(boolean isMorning) {
        String[] parts = getTimeText(isMorning).split(":");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }
}
