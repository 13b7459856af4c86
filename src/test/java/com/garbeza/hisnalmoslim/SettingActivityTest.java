/*
 * Drives the settings screen with clicks and checks that each choice reaches the code that reads
 * it: the main list's text size and typeface, counting on a zikr page, Main's theme, night mode by
 * the clock, and the stored morning time. Each test opens SettingActivity from the drawer, changes
 * one control, then either cycles Main through its lifecycle with backToMain() or opens the page
 * under test.
 */
package com.garbeza.hisnalmoslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The default time zone and night mode are global static state, so both are put back after
     * every test.
     */
    @After
    public void restore() {
        java.util.TimeZone.setDefault(TestTime.ORIGINAL);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    static SettingActivity settings() throws Exception {
        return MainScreensTest.openFromDrawer(SettingActivity.class, R.id.settings);
    }

    /**
     * Start.main must already hold Main's controller. Cycling it through pause, stop, restart,
     * start and resume makes Main run its start and resume code again, so it reads the settings
     * saved meanwhile. Idling the looper lets work posted during resume finish before the caller
     * looks.
     */
    static Main backToMain() {
        Start.main.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        return Start.main.get();
    }

    @Test
    public void textSizeAndFontChangesShowInMainsList() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.xakl).performClick();
        ((SeekBar) settings.findViewById(R.id.fontSize)).setProgress(18);
        ((RadioGroup) settings.findViewById(R.id.fontType)).getChildAt(1).performClick();
        ListView list = backToMain().findViewById(R.id.adkar_listView);
        TextView title = MainScreensTest.title(list, 0);
        assertEquals("أَذْكَارُ النَّوْمِ", title.getText().toString());
        // Progress 18 on the seek bar is expected to give the title a text size of 30 pixels.
        assertEquals(30f, title.getTextSize(), 0.01);
        assertSame(AppSettings.typeface, title.getTypeface());
        // The clicked button is child 1 of the group, so 1 is the value expected under
        // fontTypeKey.
        assertEquals(1, AppSettings.getInt(AppSettings.fontTypeKey, 0));
    }

    @Test
    public void countingSettingsShowOnAZikrPage() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.arNumbers).performClick();
        settings.findViewById(R.id.moveZikr).performClick();
        adkar_activity page = AdkarActivityTest.open("27", "أذكار الصباح");
        // With arNumbers and moveZikr on, two taps are expected to leave the counter at "1" and
        // the pager on item 2.
        AdkarActivityTest.tap(page);
        AdkarActivityTest.tap(page);
        assertEquals("1", AdkarActivityTest.shown(page, R.id.counter).getText().toString());
        assertEquals(2, page.pager.getCurrentItem());
    }

    @Test
    public void aColourChangeRecreatesMainInTheNewTheme() throws Exception {
        settings().findViewById(R.id.color).findViewWithTag("_3").performClick();
        backToMain();
        assertEquals(R.style.AppTheme_3, Main.themeRes);
    }

    @Test
    public void nightModeTurnsOnOutsideTheDayHoursOnly() throws Exception {
        // At 23:00, enabling night mode turns it on; at noon, applyNightMode falls back to
        // following the system.
        TestTime.atHour(23);
        SettingActivity settings = settings();
        settings.findViewById(R.id.enableNightMode).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        TestTime.atHour(12);
        Main.applyNightMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aPickedTimeIsStoredAsHoursAndMinutes() throws Exception {
        Button amTime = settings().findViewById(R.id.amTime);
        amTime.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on hour 7 here; the chosen 6:05 must be stored zero-padded as "06:05"
        // and shown on the button.
        assertEquals(7, shadowOf(picker).getHourOfDay());
        picker.updateTime(6, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("06:05", AppSettings.getTimeText(true));
        assertEquals("وقت أذكار الصباح : 06:05", amTime.getText().toString());
    }
}
