/*
 * Builds the settings screen. Each control is first set from the value stored through AppSettings,
 * and only then gets a listener that writes every change back at once. Other screens learn of
 * changes through shared static state rather than activity results: Main.adapterDirty covers list
 * text, size and typeface, and themeChanged covers the colour. Reminders and night mode are
 * updated by calling AlarmReceiver.setNextAlarm and Main.applyNightMode directly. The activity's
 * context is wrapped by ViewPump, so its layout is inflated through the interceptor chain.
 */
package com.garbeza.hisnalmoslim;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Settings screen. themeChanged tells Main to recreate itself in the newly chosen theme.
 */
public class SettingActivity extends androidx.appcompat.app.AppCompatActivity {
    static boolean themeChanged;
    // The font size bar starts at this size.
    private static final int minFontSize = 12;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes every view this activity inflates through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key, and returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the views are
        // inflated with the previous theme.
        setTheme(Main.themeRes);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setTitle("الإعدادات");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // Each switch is set from its stored value before its listener is attached, so restoring
        // the state triggers no writes or side effects.
        bindSwitch(R.id.xakl, AppSettings.showTashkeelKey, AppSettings.showTashkeelDefault);
        bindSwitch(R.id.arNumbers, AppSettings.arNumbersKey, AppSettings.arNumbersDefault);
        bindSwitch(R.id.moveZikr, AppSettings.moveZikrKey, AppSettings.moveZikrDefault);
        bindSwitch(R.id.vibrateWhenMove, AppSettings.vibrateWhenMoveKey, AppSettings.vibrateWhenMoveDefault);
        bindSwitch(R.id.bipWhenCount, AppSettings.bipWhenCountKey, AppSettings.bipWhenCountDefault);
        bindSwitch(R.id.vibrateWhenCount, AppSettings.vibrateWhenCountKey, AppSettings.vibrateWhenCountDefault);
        bindSwitch(R.id.enableNotif, "enableNotif", AppSettings.enableNotifDefault);
        bindSwitch(R.id.enableNightMode, "enableNightMode", AppSettings.enableNightMode);

        SeekBar fontSize = findViewById(R.id.fontSize);
        // The bar's progress is an offset from minFontSize: a stored size of 30 shows progress 18,
        // and progress 0 saves 12.
        fontSize.setProgress(AppSettings.getInt(AppSettings.fontSizeKey, AppSettings.defaultFontSize) - minFontSize);
        fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every step while the bar is dragged, so each step is saved immediately
                // and Main's list is marked for rebuilding.
                AppSettings.putInt(AppSettings.fontSizeKey, progress + minFontSize);
                Main.adapterDirty = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The stored font type is a child index of this group, so the order of its radio buttons
        // defines the saved values; the button is checked before the listener exists.
        final RadioGroup fontType = findViewById(R.id.fontType);
        ((RadioButton) fontType.getChildAt(AppSettings.getInt(AppSettings.fontTypeKey, AppSettings.defaultFontType))).setChecked(true);
        fontType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int type = group.indexOfChild(group.findViewById(checkedId));
                AppSettings.putInt(AppSettings.fontTypeKey, type);
                // AppSettings.typeface is replaced at once, together with the stored index.
                AppSettings.typeface = AppSettings.loadTypeface(type, getApplicationContext());
                Main.adapterDirty = true;
            }
        });

        // Colour buttons are matched by their view tag, and the tag string itself is the value
        // that gets stored.
        RadioGroup color = findViewById(R.id.color);
        ((RadioButton) color.findViewWithTag(AppSettings.getString("color", "_7"))).setChecked(true);
        color.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppSettings.putString("color", (String) group.findViewById(checkedId).getTag());
                themeChanged = true;
            }
        });

        // Morning and evening share one binder; the boolean picks the label, the stored key and
        // which saved time is read.
        bindTime(R.id.amTime, true);
        bindTime(R.id.pmTime, false);
    }

    /**
     * Only three keys trigger work after saving: tashkeel marks Main's list dirty, the
     * notification switch reschedules the next reminder, and night mode is reapplied at once.
     * Every other key is only stored.
     */
    private void bindSwitch(int id, final String key, Boolean defaultValue) {
        Switch view = findViewById(id);
        view.setChecked(AppSettings.getBoolean(key, defaultValue));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.putBoolean(key, isChecked);
                if (key.equals(AppSettings.showTashkeelKey)) Main.adapterDirty = true;
                else if (key.equals("enableNotif")) AlarmReceiver.setNextAlarm(getApplicationContext());
                else if (key.equals("enableNightMode")) Main.applyNightMode();
            }
        });
    }

    /**
     * The label prefix is computed once and reused, so after each pick the button text is rebuilt
     * from the freshly stored time.
     */
    private void bindTime(int id, final boolean isMorning) {
        final Button button = findViewById(id);
        final String label = isMorning ? "وقت أذكار الصباح : " : "وقت أذكار المساء : ";
        button.setText(label + AppSettings.getTimeText(isMorning));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 holds the hour and index 1 the minute, so the picker opens on the saved
                // time.
                int[] time = AppSettings.getTimeParts(isMorning);
                new TimePickerLauncher(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Locale.US keeps ASCII digits whatever the default locale is, so 7:05 is
                        // stored as 07:05.
                        AppSettings.putString(isMorning ? "amTime" : "pmTime", String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
                        button.setText(label + AppSettings.getTimeText(isMorning));
                        // A changed time moves the next reminder, so the alarm is rescheduled and
                        // night mode is applied again.
                        AlarmReceiver.setNextAlarm(getApplicationContext());
                        Main.applyNightMode();
                    }
                }, time[0], time[1], SettingActivity.this).show();
            }
        });
    }
}
