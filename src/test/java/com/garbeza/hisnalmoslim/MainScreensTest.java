/*
 * Robolectric tests of Main and the screens it opens. They cover the category list with its
 * settings-driven text, its bookmark icons and its live search, and navigation from the drawer and
 * the toolbar. They also cover back handling, the sab7a counter and the about screen. Each test
 * starts Main through Start.launch and reads started intents from the shadow activity, replaying
 * them into a real activity where needed. Bookmark and vibration checks reuse AdkarActivityTest's
 * helpers.
 */
package com.garbeza.hisnalmoslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static TextView title(ListView list, int position) {
        // Builds a fresh row view for the position rather than reading one that is on screen.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.id_dikr);
    }

    static String opened(Activity activity) {
        // Each call consumes one started intent, so calls must follow the actions in the same
        // order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsFavouritesFirstInTheSettingsTextAndSizeAndOpensTheDrawerOnTheFirstRun() throws Exception {
        // Settings written before launch reach the list: row 0 shows tashkeel text with a title
        // size of 30.
        AppSettings.putBoolean(AppSettings.showTashkeelKey, true);
        AppSettings.putInt(AppSettings.fontSizeKey, 30);
        Main main = Start.launch();
        ListView list = main.findViewById(R.id.adkar_listView);
        assertEquals("أَذْكَارُ النَّوْمِ", title(list, 0).getText().toString());
        assertEquals(30f, title(list, 0).getTextSize(), 0.01);
        // On a first run the drawer starts open.
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void aRowsBookmarkIconWritesTheColumnBothWays() throws Exception {
        ListView list = Start.launch().findViewById(R.id.adkar_listView);
        // Row 3 is category 27; each click flips the column and the icon's background drawable.
        View icon = list.getAdapter().getView(3, null, list).findViewById(R.id.dikr_fav);
        icon.performClick();
        assertEquals(1, AdkarActivityTest.bookmarked(app, "27"));
        assertEquals(R.drawable.ic_bookmark, shadowOf(icon.getBackground()).getCreatedFromResId());
        icon.performClick();
        assertEquals(0, AdkarActivityTest.bookmarked(app, "27"));
        assertEquals(R.drawable.ic_unbookmark, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void searchFiltersAsTheUserTypesAndClearingBringsTheListBackWithTheBookmarksMadeInIt() throws Exception {
        Main main = Start.launch();
        ListView list = main.findViewById(R.id.adkar_listView);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The list filters as the query text changes, with submit off; waitFor is given the
        // expected count of one evening row, id 28.
        search.setQuery("المساء", false);
        TestTime.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(28, list.getAdapter().getItemId(0));
        // A bookmark made in the filtered list must survive clearing the query: the full list then
        // shows row 4, id 28, as bookmarked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.dikr_fav).performClick();
        search.setQuery("", false);
        TestTime.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(5, list.getAdapter().getCount());
        View icon = list.getAdapter().getView(4, null, list).findViewById(R.id.dikr_fav);
        assertEquals(R.drawable.ic_bookmark, shadowOf(icon.getBackground()).getCreatedFromResId());
        icon.performClick();
        assertEquals(0, AdkarActivityTest.bookmarked(app, "28"));
    }

    @Test
    public void drawerAndMenuOpenTheScreensAndBackClosesTheDrawerFirst() throws Exception {
        Main main = Start.launch();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Drawer items open sab7a, settings and about, and the toolbar menu opens settings and
        // about as well.
        nav.getMenu().performIdentifierAction(R.id.sab7a, 0);
        assertEquals(sab7a.class.getName(), opened(main));
        nav.getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingActivity.class.getName(), opened(main));
        nav.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(about.class.getName(), opened(main));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingActivity.class.getName(), opened(main));
        toolbar.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(about.class.getName(), opened(main));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. The one-second idle and computeScroll let the closing
        // animation finish, and the activity is not finishing yet; only the next back finishes it.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    static <T extends Activity> T openFromDrawer(Class<T> screen, int item) throws Exception {
        // Launches Main, picks a drawer item and replays the started intent into a real screen of
        // the given class.
        Main main = Start.launch();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sab7aCountsAndRestartsItsCycleAtTheChosen33WithALongVibration() throws Exception {
        AppSettings.putBoolean(AppSettings.vibrateWhenCountKey, false);
        // Per-tap vibration is off, so the 300 ms read afterwards belongs to the end of a cycle.
        sab7a tasbih = openFromDrawer(sab7a.class, R.id.sab7a);
        ((Toolbar) tasbih.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id._33, 0);
        // 34 taps pass 33 once, so the counter shows 34 and cycleCount is 1.
        for (int i = 0; i < 34; i++) tasbih.findViewById(R.id.sab7aContainer).performClick();
        assertEquals("٣٤", ((TextView) tasbih.findViewById(R.id.counter)).getText().toString());
        assertEquals(1, tasbih.cycleCount);
        assertEquals(300, AdkarActivityTest.vibrated());
        // A new sab7a starts with maxCount 33, which shows the menu choice was stored.
        assertEquals(33, Robolectric.buildActivity(sab7a.class).setup().get().maxCount);
    }

    @Test
    public void sab7aBeepsOrVibratesPerTapByTheSettings() throws Exception {
        AdkarActivityTest.registerBip(app);
        AppSettings.putBoolean(AppSettings.bipWhenCountKey, true);
        // With the beep on, a tap starts the bip player and does not vibrate; with it off, a tap
        // on a new screen vibrates 50 ms.
        openFromDrawer(sab7a.class, R.id.sab7a).findViewById(R.id.sab7aContainer).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AppSettings.bipPlayer).getState());
        assertEquals(0, AdkarActivityTest.vibrated());

        AppSettings.putBoolean(AppSettings.bipWhenCountKey, false);
        Robolectric.buildActivity(sab7a.class).setup().get().findViewById(R.id.sab7aContainer).performClick();
        TestTime.waitFor(() -> AdkarActivityTest.vibrated() == 50);
        assertEquals(50, AdkarActivityTest.vibrated());
    }

    @Test
    public void formatNumberGivesArabicDigitsOnlyWhenTheSettingIsOn() {
        // Arabic digits with a grouping separator are the default; turning the setting off gives
        // plain 1234.
        assertEquals("١٬٢٣٤", AppSettings.formatNumber(1234));
        AppSettings.putBoolean(AppSettings.arNumbersKey, false);
        assertEquals("1234", AppSettings.formatNumber(1234));
    }

    private static Intent clicked(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Chooser intents are unwrapped to the intent they carry, so share and direct intents are
        // checked the same way.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void aboutShowsTheVersionAndItsButtonsStartTheirIntents() throws Exception {
        about screen = openFromDrawer(about.class, R.id.about);
        // Each about button starts its intent: the share text ends with the store details query,
        // rate and other apps open market links, and the suggestion opens a mail intent with a
        // subject.
        assertEquals("الإصدار :    ١.٠", ((TextView) screen.findViewById(R.id.version)).getText().toString());
        assertTrue(clicked(screen, R.id.shareApp).getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.garbeza.hisnalmoslim"));
        assertEquals("market://details?id=com.garbeza.hisnalmoslim", clicked(screen, R.id.rateApp).getDataString());
        assertEquals("market://dev?id=Example Publisher", clicked(screen, R.id.otherApps).getDataString());
        Intent mail = clicked(screen, R.id.sendSuggestion);
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("اقتراح خاص ببرنامج حصن المسلم v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAMarketApp() throws Exception {
        about screen = openFromDrawer(about.class, R.id.about);
        String web = "https://play.google.com/store/apps/details?id=com.garbeza.hisnalmoslim";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves fails; only the web
        // page has a resolver here, so rate falls back to it.
        shadowOf(app).checkActivities(true);
        assertEquals(web, clicked(screen, R.id.rateApp).getDataString());
    }
}
