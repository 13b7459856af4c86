/*
 * Application start-up: initialises AppSettings from the "MyPrefs" preferences and installs
 * ViewPump with a Calligraphy interceptor, so inflated views get the configured font.
 */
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
        // The stored integer font setting, as its decimal string, becomes the default font path.
        String fontType = String.valueOf(AppSettings.getInt(AppSettings.fontTypeKey,AppSettings.defaultFontType));
        ViewPump.Builder viewPumpBuilder = ViewPump.builder();

        CalligraphyConfig.Builder calligraphyBuilder = new CalligraphyConfig.Builder();
        calligraphyBuilder.setDefaultFontPath(fontType);
        // Views can override the default through the fontPath attribute.
        calligraphyBuilder.setFontAttrId(R.attr.fontPath);
        viewPumpBuilder.addInterceptor(new CalligraphyInterceptor(calligraphyBuilder.build()));
        viewPumpBuilder.addInterceptor(new FallbackViewCreationInterceptor());
        viewPumpBuilder.setReflectiveFallbackViewCreator(new ReflectiveFallbackViewCreator());
        // Activities pick this up only when they wrap their base context with
        // ViewPumpContextWrapper, as Main does.
        ViewPump.init(viewPumpBuilder.build());

    }
}
