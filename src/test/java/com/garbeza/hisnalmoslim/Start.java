/*
 * Launches the app under Robolectric the way the launcher would, and keeps Main's controller in a
 * static field that other tests use to cycle Main through its lifecycle. launch() polls Splash
 * until it starts its next activity, then builds Main from that intent. savePicture() renders any
 * activity's window to a PNG, and native graphics mode lets that drawing produce real pixels.
 */
package com.garbeza.hisnalmoslim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here: taps the launcher icon (App, then Splash),
 * waits for Splash's LoadTask, opens the Main it starts, prints Main's rows and saves a picture of
 * the screen to target/main.png. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** The Main that launch() opened, to move it through its lifecycle. */
    static ActivityController<Main> main;

    /** Starts Splash from the launcher intent and returns Main, opened with the intent Splash starts. */
    static Main launch() throws InterruptedException {
        AppSettings.firstRun = true; // as in a new process, before Splash reads the "MyPrefs" flag
        Splash splash = Robolectric.buildActivity(Splash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = null;
        // Polls at most 200 times, 25 ms apart (about 5 seconds). Each pass idles the main looper
        // so work posted back from Splash's background task can run and start the next activity.
        for (int i = 0; i < 200 && (next = shadowOf(splash).getNextStartedActivity()) == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        main = Robolectric.buildActivity(Main.class, next).setup();
        return main.get();
    }

    static void savePicture(Activity activity, String path) throws Exception {
        // Advances the looper by 100 ms so pending layout and drawing run before the view is
        // measured.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Filling with white first makes transparent parts of the window come out white; the
        // quality value 100 has no effect on PNG output.
        bitmap.eraseColor(Color.WHITE);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Main main = launch();
        ListView list = main.findViewById(R.id.adkar_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no view to reuse, so every item is printed,
            // not only the rows the list has laid out.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(list.getAdapter().getItemId(i) + "\t" + ((TextView) row.findViewById(R.id.id_dikr)).getText());
        }
        savePicture(main, "target/main.png");
        System.out.println("picture: target/main.png");
    }
}
