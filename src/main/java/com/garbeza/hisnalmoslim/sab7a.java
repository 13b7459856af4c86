/*
 * Runs a tap counter. Each tap on the container raises a running total, shown in the chosen
 * digits, and a cycle count that fills a circular bar. When the cycle reaches its limit, the phone
 * vibrates for 300 ms and the cycle starts over. The limit is 100 or 33: it is read from a stored
 * flag when the screen opens and can be changed from the menu, which also saves it. Each tap then
 * beeps, or gives a short vibration only when beeping is off, according to settings read once in
 * onCreate.
 */
package com.garbeza.hisnalmoslim;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class sab7a extends androidx.appcompat.app.AppCompatActivity {
    Vibrator vibrator;
    TextView counterView;
    ProgressBar progressBar;
    public int count = 0;
    public int cycleCount = 0;
    /**
     * This is the cycle length. The bar's max stays 100, so updateProgress scales cycleCount onto
     * that range.
     */
    public int maxCount = 100;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation on this screen passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * With a limit of 33, being 11 taps into the cycle gives 11 / 33 × 100 = 33 on the bar.
     */
    void updateProgress() {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                int progress = (int) ((double) cycleCount / maxCount * progressBar.getMax());
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Main.themeRes);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sab7a);
        setTitle("التسبيح");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        counterView = findViewById(R.id.counter);
        progressBar = findViewById(R.id.circular_progress_bar);
        progressBar.setMax(maxCount);
        progressBar.setProgress(count);

        counterView.setText(AppSettings.formatNumber(count));
        final Boolean bip = AppSettings.getBoolean(AppSettings.bipWhenCountKey, AppSettings.bipWhenCountDefault);
        final Boolean vibrate = AppSettings.getBoolean(AppSettings.vibrateWhenCountKey, AppSettings.vibrateWhenCountDefault);
        Boolean count100 = AppSettings.getBoolean("maxCount100", true);
        if (!count100)
            maxCount = 33;
        findViewById(R.id.sab7aContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;
                cycleCount++;
                counterView.setText(AppSettings.formatNumber(count));
                updateProgress();
                // updateProgress reads cycleCount only when its posted task runs, which is after
                // this click handler finishes. So on the tap that reaches the limit, the bar shows
                // the reset value 0.
                if (cycleCount >= maxCount) {
                    vibrator.vibrate(300);
                    cycleCount = 0;
                }
                if (bip) {
                    try {
                        // A beep that is still playing is stopped, and its player is released and
                        // replaced, so rapid taps restart the sound instead of overlapping. The
                        // new player is stored back in AppSettings for all users.
                        if (AppSettings.bipPlayer.isPlaying()) {
                            AppSettings.bipPlayer.stop();
                            AppSettings.bipPlayer.release();
                            AppSettings.bipPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bip);
                        } 
                        AppSettings.bipPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppSettings.bipPlayer.start();
                } else if (vibrate)
                    AppSettings.vibrate(50);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_sab7a, menu);
        // The menu titles use the same digit style as the counter.
        menu.findItem(R.id._100).setTitle(AppSettings.formatNumber(100));
        menu.findItem(R.id._33).setTitle(AppSettings.formatNumber(33));
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Switching the limit keeps cycleCount. After 50 taps, a switch to 33 gives 151 on a bar
        // of 100, which ProgressBar clamps to full, and the next tap resets the cycle.
        if (id == R.id._100) {
            if (maxCount != 100) {
                maxCount = 100;
                updateProgress();
                AppSettings.putBoolean("maxCount100", true);
            }
        } else if (id == R.id._33) {
            if (maxCount != 33) {
                maxCount = 33;
                updateProgress();
                AppSettings.putBoolean("maxCount100", false);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
