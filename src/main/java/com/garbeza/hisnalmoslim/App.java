package com.garbeza.hisnalmoslim;

import android.app.Application;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(getApplicationContext(), getSharedPreferences("MyPrefs", MODE_PRIVATE));
        // The font type is read once per process start, so a changed setting takes effect only
        // when the process restarts.
        String fontType = String.valueOf(AppSettings.getString(AppSettings.fontTypeKey,AppSettings.defaultFontType));
           CalligraphyConfig.Builder builder2 ;
        c.a.a.a.f.a_2 builder1 = c.a.a.a.f.e();

        builder2= new CalligraphyConfig.Builder();
        builder2.setDefaultFontPath(fontType);
        builder2.setFontAttrId(R.attr.fontPath);
        builder1.a(new CalligraphyInterceptor(builder2.build()));
        c.a.a.a.f.b(builder1.a());

    }
}
