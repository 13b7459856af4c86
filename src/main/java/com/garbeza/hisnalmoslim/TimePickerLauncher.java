/*
 * Stores a listener, a starting hour and minute, and a context. show then opens a 12-hour time
 * picker with them, and the picked time goes to the listener.
 */
package com.garbeza.hisnalmoslim;

import android.app.TimePickerDialog;
import android.content.Context;

@SuppressWarnings("EmptyMethod")
public class TimePickerLauncher {
    private TimePickerDialog.OnTimeSetListener listener;
    private int minute;
    private int hour;
    private Context context;
    TimePickerLauncher(TimePickerDialog.OnTimeSetListener listener, int hour, int minute, Context context) {
        this.context = context;
        this.listener = listener;
        this.hour = hour;
        this.minute = minute;
    }

    void show(){
        try {
            new TimePickerDialog(context, listener, hour, minute, false).show();
        } catch (Exception e) {
        }
    }
}
