/*
 * Robolectric tests of adkar_activity covering opening a category, counting taps with a vibration
 * or a beep, and moving on when a zikr is done. They also cover copying, sharing, bookmarking and
 * recording the day a period was read. Other test classes call the static helpers here. The
 * helpers read adkar_activity's static zekrCount, counterViews and progressBars, which are shared
 * across activity instances. They also map the pager position to a counter index in reverse order.
 */
package com.garbeza.hisnalmoslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AdkarActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Puts back the default time zone saved in TestTime.ORIGINAL after each test, so a zone set
     * during one test does not carry into the next.
     */
    @After
    public void restoreTime() {
        java.util.TimeZone.setDefault(TestTime.ORIGINAL);
    }

    /** Opens a category as the reminder's intent does. */
    static adkar_activity open(String id, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), adkar_activity.class)
                .putExtra("id", id).putExtra("category", category);
        // setup drives the activity through creation to resume, and idling the main looper lets
        // posted work finish before any view is read.
        adkar_activity activity = Robolectric.buildActivity(adkar_activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static TextView shown(adkar_activity activity, int id) {
        // Pager items run opposite to counterViews: with three zikrs, the first zikr is pager item
        // 2 and counterViews[0], as the first test asserts.
        int index = adkar_activity.zekrCount - 1 - activity.pager.getCurrentItem();
        // The counter view's parent is the page root, so the page's other views are looked up from
        // it.
        View root = (View) adkar_activity.counterViews[index].getParent();
        return root.findViewById(id);
    }

    static void tap(adkar_activity activity) {
        int index = adkar_activity.zekrCount - 1 - activity.pager.getCurrentItem();
        ((View) adkar_activity.counterViews[index].getParent()).performClick();
        // Advancing the looper clock by 100 ms runs the work the tap posted for that time,
        // including the move to the next page that the tests assert.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static long vibrated() {
        // The shadow Vibrator keeps the duration of the latest vibration, so this reads the last
        // one, not a total.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private String copied(adkar_activity activity) {
        shadowOf(activity).clickMenuItem(R.id.copy);
        // Returns the text of the first item in the clip that the copy action placed on the
        // clipboard.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aRowTapOpensTheCategoryOnItsFirstZikr() throws Exception {
        // Row 3 of Main's list is the morning category. The started intent is replayed into a real
        // activity to check that it opens on the first of its three zikrs.
        Main main = Start.launch();
        ListView list = main.findViewById(R.id.adkar_listView);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, list.getAdapter().getItemId(3));
        adkar_activity activity = Robolectric.buildActivity(adkar_activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("أذكار الصباح", activity.getTitle().toString());
        assertEquals(2, activity.pager.getCurrentItem());
        assertTrue(shown(activity, R.id.description).getText().toString().startsWith("أصبحنا وأصبح الملك لله"));
        assertEquals("رواه مسلم", shown(activity, R.id.hint).getText().toString());
        assertEquals("عدد المرات : ١", shown(activity, R.id.zekr_times).getText().toString());
        assertEquals("٠", shown(activity, R.id.counter).getText().toString());
        assertEquals(" الذكر ١ من ٣", shown(activity, R.id.zekr_min).getText().toString());
    }

    @Test
    public void tapsCountWithAVibrationAndTheTargetMovesToTheNextZikr() throws Exception {
        adkar_activity activity = open("27", "أذكار الصباح");
        tap(activity);
        // The first zikr needs one tap, so this tap completes it: it vibrates 300 ms and moves the
        // pager from item 2 to item 1.
        TestTime.waitFor(() -> vibrated() == 300);
        assertEquals(300, vibrated());
        assertEquals("١", adkar_activity.counterViews[0].getText().toString());
        assertEquals(1, activity.pager.getCurrentItem());

        tap(activity);
        // A tap that only counts vibrates 50 ms; the second zikr then shows 1, and its progress
        // bar shows 33.
        TestTime.waitFor(() -> vibrated() == 50);
        assertEquals(50, vibrated());
        assertEquals("١", shown(activity, R.id.counter).getText().toString());
        assertEquals(33, adkar_activity.progressBars[1].getProgress());
    }

    @Test
    public void aCompletedZikrStopsCountingWhenItDoesNotMoveOn() {
        // With moving turned off, the second tap lands on the already completed first zikr and
        // changes nothing.
        AppSettings.putBoolean(AppSettings.moveZikrKey, false);
        adkar_activity activity = open("27", "أذكار الصباح");
        tap(activity);
        tap(activity);
        assertEquals("١", shown(activity, R.id.counter).getText().toString());
        assertEquals(2, activity.pager.getCurrentItem());
    }

    /** Robolectric's MediaPlayer plays raw bip once its media info is known. */
    static void registerBip(Context app) {
        // The data source must match the URI the player is given, which is built here from the
        // package name and the raw resource id. The media info gives a 200 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.bip)),
                new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @Test
    public void withoutVibrationATapBeeps() {
        registerBip(app);
        AppSettings.putBoolean(AppSettings.vibrateWhenCountKey, false);
        AppSettings.putBoolean(AppSettings.bipWhenCountKey, true);
        adkar_activity activity = open("27", "أذكار الصباح");
        tap(activity);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AppSettings.bipPlayer).getState());
    }

    @Test
    public void copyPutsTheZikrOnScreenOnTheClipboard() {
        adkar_activity activity = open("27", "أذكار الصباح");
        // Item 0 is the last zikr in pager order. The copied text is the prefixed category name, a
        // blank line, the zikr, a dash line and the hint.
        activity.pager.setCurrentItem(0, false);
        assertEquals("من أذكار الصباح\n\nسبحان الله وبحمده\n-----------------\nرواه مسلم", copied(activity));
        assertEquals("تم نسخ الذكر", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryOfOneZikrIsCopiedWithoutThePrefix() {
        // With only one zikr, the text starts with the category name and no word before it.
        assertTrue(copied(open("1", "أذكار الاستيقاظ من النوم")).startsWith("أذكار الاستيقاظ من النوم\n\n"));
    }

    @Test
    public void shareSendsTheTextWithDiacriticsThroughAChooser() {
        AppSettings.putBoolean(AppSettings.showTashkeelKey, true);
        adkar_activity activity = open("28", "أذكار المساء");
        // With tashkeel on, both the displayed text and the shared text keep their diacritics.
        assertEquals("أَمْسَيْنَا", shown(activity, R.id.description).getText().toString().split(" ")[0]);
        shadowOf(activity).clickMenuItem(R.id.share);
        // Share goes through a chooser, so the real send intent is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("مِنْ أذكار المساء\n\nأَمْسَيْنَا"));
    }

    @Test
    public void theFavouriteItemFlipsTheBookmarkBothWays() {
        adkar_activity activity = open("27", "أذكار الصباح");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Cleared first, so the assertion below proves that the toggle set it.
        Main.adapterDirty = false;
        menu.performIdentifierAction(R.id.fav, 0);
        assertEquals(1, bookmarked(activity, "27"));
        assertEquals("إزالة من المفضلة", menu.findItem(R.id.fav).getTitle());
        assertTrue(Main.adapterDirty);
        menu.performIdentifierAction(R.id.fav, 0);
        assertEquals(0, bookmarked(activity, "27"));
        assertEquals("إضافة للمفضلة", menu.findItem(R.id.fav).getTitle());
    }

    static long bookmarked(Context context, String id) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // Reads the bookmarked column straight from the database; the id is put into the query
        // text as given.
        return db.compileStatement("SELECT bookmarked FROM category WHERE id = " + id).simpleQueryForLong();
    }

    @Test
    public void openingMorningOrEveningAzkarInTheirHoursRecordsToday() throws Exception {
        // At hour 20, opening the morning category records nothing, while the evening one stores
        // today's day of year under lastReadedPmDikrKey.
        TestTime.atHour(20);
        open("27", "أذكار الصباح");
        open("28", "أذكار المساء");
        TestTime.waitFor(() -> AppSettings.getInt("lastReadedPmDikrKey", 0) != 0);
        assertEquals(TestTime.today(), AppSettings.getInt("lastReadedPmDikrKey", 0));
        assertEquals(0, AppSettings.getInt("lastReadedAmDikrKey", 0));

        // At hour 10, the morning category is recorded in the same way under its own key.
        TestTime.atHour(10);
        open("27", "أذكار الصباح");
        TestTime.waitFor(() -> AppSettings.getInt("lastReadedAmDikrKey", 0) != 0);
        assertEquals(TestTime.today(), AppSettings.getInt("lastReadedAmDikrKey", 0));
    }
}
