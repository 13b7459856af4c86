/*
 * Splash screen that does all startup work on a background AsyncTask and then hands over to Main.
 * The task sets up AppSettings, asks the launcher for a home-screen shortcut once, and builds the
 * DatabaseHelper and refreshes it so an upgraded asset gets recopied. It then reads every category
 * row into the static categories list and loads the saved typeface. After a 500 ms pause,
 * onPostExecute starts Main on the UI thread and finishes the splash.
 */
package com.garbeza.hisnalmoslim;

import android.app.Activity;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class Splash extends Activity {
	/**
	 * Filled by LoadTask before Main is started; it is static so that other screens can read it
	 * after the splash is gone.
	 */
	static ArrayList<CategoryItem> categories;
	
	private void createShortcut() {
		// The flag defaults to true and is set to false right after the broadcast, so the shortcut
		// is requested only once per install.
		if (AppSettings.getBoolean("CREAT_SHORTCUT", true)) {
			Intent shortcutIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		    Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		    // Asks the launcher not to add a second copy if the shortcut already exists.
		    intent.putExtra("duplicate", false);
		    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,  "حصن المسلم");
		    Parcelable icon = ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
		    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		    getApplication().sendOrderedBroadcast(intent, null);
			AppSettings.putBoolean("CREAT_SHORTCUT", false);
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);	
	
		new LoadTask().execute("");
	}
	
	private class LoadTask extends AsyncTask <String, Void, String >{
		DatabaseHelper dbHelper;
		
		@Override protected void onPreExecute() {}
		
		@Override protected String doInBackground(String... args) {
			// AppSettings has to be initialised before loadSettings and createShortcut read
			// preferences through it.
			AppSettings.init(getApplicationContext(), getSharedPreferences("MyPrefs", MODE_PRIVATE));
			loadSettings();			

			createShortcut();
			
			dbHelper = new DatabaseHelper(Splash.this);
			// Called after construction because the constructor's open is what flags an upgraded
			// database for recopy.
			dbHelper.refreshDatabase();
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			// Aliasing id as _id follows the Android cursor-adapter convention, and sorting on
			// bookmarked DESC puts bookmarked categories first.
			Cursor categoryCursor = database.rawQuery("SELECT id AS _id,* FROM category ORDER BY bookmarked DESC ", null);

			categories=new ArrayList<CategoryItem>();

			// The loop stops when moveToPosition returns false past the last row, so an empty
			// table gives an empty list.
			for (int i=0; categoryCursor.moveToPosition(i); i++){
				CategoryItem categoryItem=new CategoryItem();
				categoryItem.setId(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("_id")));
				categoryItem.setTextAr(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("name")));
				categoryItem.setTextAbstract(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("name_abstract")));
				categoryItem.setBookmarked(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("bookmarked")));
				// The weight column is stored as the item's hint.
				categoryItem.setHint(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("weight")));
				categories.add(categoryItem);	
			}
			categoryCursor.close();
			database.close();
			// The saved font type is loaded once and stored as both the default and the current
			// typeface.
			AppSettings.defaultTypeface = AppSettings.typeface = AppSettings.loadTypeface(AppSettings.getInt(AppSettings.fontTypeKey, AppSettings.defaultFontType), getApplicationContext());
			
			try {
				// Keeps the splash on screen for at least 500 ms after the loading work finishes.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}
		
		@Override protected void onProgressUpdate(Void... values) { }

		/**
		 * Runs on the UI thread; finish removes the splash, so Back from Main does not return to
		 * it.
		 */
		@Override protected void onPostExecute(String result) {
			Intent mainIntent = new Intent(Splash.this, Main.class);
			Splash.this.startActivity(mainIntent);
			Splash.this.finish();
		}
	}

	private void loadSettings() {
		// Reads a boolean stored under the key "MyPrefs" and keeps the current firstRun value as
		// the default.
		AppSettings.firstRun = AppSettings.getBoolean("MyPrefs", AppSettings.firstRun);
	}
	
}
