/*
 * Moves the JVM default time zone so that Calendar reads a chosen hour, and pumps the main looper
 * while waiting.
 */
package com.garbeza.hisnalmoslim;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Sets the hour that the app's Calendar reads (through the default time zone) and waits on its threads. */
class TestTime {
    static final TimeZone ORIGINAL = TimeZone.getDefault();

    static void atHour(int hour) {
        // For example, at 02:xx UTC, hour 23 gives 21, which wraps to -3, so the zone is
        // GMT-03:00; the minutes keep the UTC value.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        if (offset < -12) offset += 24;
        if (offset > 14) offset -= 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 100 tries 20 ms apart, so the caller must check the condition
        // itself.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
