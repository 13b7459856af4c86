package com.garbeza.hisnalmoslim;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Settings screen. themeChanged tells Main to recreate itself in the newly chosen theme.
 */
public class SettingActivity extends androidx.appcompat.app.AppCompatActivity {
    static boolean themeChanged;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
    }
}
