package com.garbeza.hisnalmoslim;

import android.app.Application;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.internal.FallbackViewCreationInterceptor;
import io.github.inflationx.viewpump.internal.ReflectiveFallbackViewCreator;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(getApplicationContext(), getSharedPreferences("MyPrefs", MODE_PRIVATE));
        // The font type is read once per process start, so a changed setting takes effect only
        // when the process restarts.
        String fontType = String.valueOf(AppSettings.getInt(AppSettings.fontTypeKey,AppSettings.defaultFontType));
           CalligraphyConfig.Builder builder2 ;
        ViewPump.Builder builder1 = ViewPump.builder();

        builder2= new CalligraphyConfig.Builder();
        builder2.setDefaultFontPath(fontType);
        builder2.setFontAttrId(R.attr.fontPath);
        builder1.addInterceptor(new CalligraphyInterceptor(builder2.build()));
        builder1.addInterceptor(new FallbackViewCreationInterceptor());
        builder1.setReflectiveFallbackViewCreator(new ReflectiveFallbackViewCreator());
        ViewPump.init(builder1.build());

    }
}
