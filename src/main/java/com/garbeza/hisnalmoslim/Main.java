/*
 * Home screen: lists categories through CategoryAdapter, filters them from the toolbar search box
 * and offers a navigation drawer to other screens. Before inflating it applies a theme looked up
 * from a stored color suffix, then sets night mode from the configured AM and PM times. Static
 * flags set elsewhere (SettingActivity.themeChanged, adapterDirty) are checked in onResume to
 * recreate the activity or rebuild the list. Each onStop asks AlarmReceiver to schedule the next
 * reminder.
 */
package com.garbeza.hisnalmoslim;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;
import java.util.Date;

public class Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set from outside; when true, onResume rebuilds the adapter and clears it.
     */
    static boolean adapterDirty;
    CategoryAdapter adapter;
    ListView listView;
    Context context;
    Toolbar toolbar ;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    static int themeRes;
    /**
     * onResume closes the drawer only while this is true; first run clears it once so the drawer
     * opened in onCreate stays visible.
     */
    Boolean closeDrawerOnResume=true;
        /**
         * Times are HHMM integers. When time2 is above time1 the range sits within one day, e.g.
         * 530 to 1800 includes 1200; when below, it wraps midnight, e.g. 2200 to 600 includes 2300
         * and 300. Equal bounds give false.
         */
        static boolean isInTimeRange(int time1,int time2) {
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int currentTime= (calendar.get(Calendar.HOUR_OF_DAY)*100) + calendar.get(Calendar.MINUTE) ;
            if (time2 > time1) {
                 if (currentTime >= time1 && currentTime <= time2) return true;
            } else if (time2 < time1) {
                if (currentTime >= time1 || currentTime <= time2) return true;
            }
            return false;
        }
      static void setNightMode(final int mode) {
            // Setting the same mode again is skipped, since changing the default night mode can
            // recreate running activities.
            if (AppCompatDelegate.getDefaultNightMode() != mode) {
                AppCompatDelegate.setDefaultNightMode(mode);
            }
        }
    static void applyNightMode(){
        // Colons are stripped, so "05:30" becomes 530; any other non-digit would throw
        // NumberFormatException.
        int startTime = Integer.parseInt(AppSettings.getTimeText(true).replace(":",""));
        int endTime = Integer.parseInt(AppSettings.getTimeText(false).replace(":",""));
        Log.i("tiiiime", "amTime ="+startTime);
        Log.i("tiiiime", "pmTime ="+endTime);
        Log.i("checkNightMode", "Prefs.getPrefs(Prefs.enableNightModeKey,Prefs.enableNightMode) ="+AppSettings.getBoolean("enableNightMode",AppSettings.enableNightMode));

        // Night mode is forced only when the option is enabled and the clock is outside the
        // AM-to-PM range; otherwise the system setting applies. Example: with 05:00 to 18:00,
        // 20:00 gives 2000, out of range, so MODE_NIGHT_YES.
        setNightMode(isInTimeRange(startTime,endTime) || !AppSettings.getBoolean("enableNightMode",AppSettings.enableNightMode )? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_YES);
    }

        /**
         * Reads colorPrimary from the current theme, falling back to the colorPrimary resource
         * when it does not resolve or resolves to 0.
         */
        private int resolveThemeColor() {
            int color = 0;
            final TypedValue tv = new TypedValue();
            final Resources.Theme theme = getTheme();
            if (theme.resolveAttribute(R.attr.colorPrimary, tv, true)) {
                color = tv.data;
            }
            if(color == 0) {
                color = getResources().getColor(R.color.colorPrimary);
            }
            return color;
        }
    /**
     * Each title is rebuilt as a SpannableString carrying a TextAppearance44 span over its full
     * length; the first item is required, the rest are varargs.
     */
    void setMenuItemsFont(MenuItem item1,MenuItem ...items ){
        TextAppearanceSpan tas = null;
        tas = new TextAppearanceSpan(this, R.style.TextAppearance44);
        SpannableString mNewTitle = new SpannableString(item1.getTitle());
        mNewTitle.setSpan(tas, 0, mNewTitle.length(), 0);
        item1.setTitle(mNewTitle);
        for (MenuItem s : items) {
            mNewTitle = new SpannableString(s.getTitle());
            mNewTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, mNewTitle.length(), 0);
            s.setTitle(mNewTitle);

        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The sab7a, settings and about items start their activities and return without closing
        // the drawer, which onResume closes on return; any other item just closes it.
        if (id == R.id.sab7a) {
            Intent intent = new Intent(this, sab7a.class);
            startActivity(intent);
            return true;

        } else if (id == R.id.settings) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
            return true;

        } else if (id == R.id.about) {
            Intent intent = new Intent(this, about.class);
            startActivity(intent);
            return true;

        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
       // Wrapping the base context lets the ViewPump interceptors installed in App apply fonts to
       // this activity's views.
       super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            // The theme name is "AppTheme" plus the stored suffix, "_7" by default; getIdentifier
            // returns 0 when no such style exists.
            String color = AppSettings.getString("color", "_7");
            String name = "AppTheme" + color;
            themeRes = getResources().getIdentifier(name, "style", getPackageName());
            setTheme(themeRes);
            resolveThemeColor();
        // super method should be below the setTheme method
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        applyNightMode();

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;
        /// ListView
         listView = (ListView) findViewById(R.id.adkar_listView);
         adapter=new CategoryAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's row id goes as a string under "id" and the row's id_dikr text as
                // "category", the same extras AlarmReceiver's notifications carry.
                Intent intent = new Intent(Main.this, adkar_activity.class);
                intent.putExtra("id", String.valueOf(id));
                intent.putExtra("category", ((TextView)view.findViewById(R.id.id_dikr)).getText());
                startActivity(intent);
                Intent adsIntent=new Intent(context,adkar_activity.class);
                adsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
            }
        });
        // status bar color
        Window window = getWindow();
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // transparent status bar
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toolbar's drawer indicator to the drawer's current state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        setMenuItemsFont( menu.findItem(R.id.adkar),menu.findItem(R.id.sab7a), menu.findItem(R.id.settings), menu.findItem(R.id.about));
        navigationView.setNavigationItemSelectedListener(this);
        // open the drawer and keep it open on the next resume
        if (AppSettings.firstRun) {
            // onResume, which follows onCreate, then skips closing the drawer once and resets the
            // flag to true.
            drawerLayout.openDrawer(GravityCompat.START, true);
            closeDrawerOnResume=false;
        }

    }

    // For search feature
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources are inflated into the same toolbar menu.
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("ابحث...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every change; returning false keeps the SearchView's default
                // handling, while submit returns true as handled.
                adapter.getFilter().filter(newText);
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores false under "MyPrefs", the flag AlarmReceiver checks before scheduling any alarm.
        if (AppSettings.firstRun) {
            AppSettings.putBoolean("MyPrefs", false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_settings:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                return true;
            case R.id.about:
                intent = new Intent(this, about.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onResume() {
        // The static flag is cleared before recreate so the recreated activity does not recreate
        // again.
        if (SettingActivity.themeChanged) {
            SettingActivity.themeChanged = false;
            recreate();
        }
        super.onResume();
        // Closing without animation hides a drawer left open by a navigation launch.
        if(closeDrawerOnResume)
            drawerLayout.closeDrawer(GravityCompat.START,false);
        closeDrawerOnResume=true;
        navigationView.setCheckedItem(R.id.adkar);
        // A dirty adapter is replaced by a fresh CategoryAdapter bound to the list.
        if(adapterDirty){
            adapter=new CategoryAdapter(context);
            listView.setAdapter(adapter);
            adapterDirty=false;
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Rescheduling on every stop lets the AM or PM choice reflect the read and reminder days
        // stored so far.
        AlarmReceiver.setNextAlarm(context);
    }

}
