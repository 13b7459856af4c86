/*
 * Screen that shows every zekr of one category in a ViewPager and counts taps toward each zekr's
 * required repetitions. onCreate reads the display and feedback settings and the category id from
 * the intent, then loads the zekr rows into static lists and sizes the static counter and
 * progress-bar arrays to the row count. Pages are in reverse order: page p shows list index
 * zekrCount-1-p, and the pager starts on the last page, so the first zekr appears first and moving
 * on means going to a lower page. The menu copies or shares the current zekr and toggles the
 * category's bookmarked column.
 */
package com.garbeza.hisnalmoslim;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class adkar_activity extends androidx.appcompat.app.AppCompatActivity {

	/**
	 * These fields are static so the fragments and the static adapter can read them, and they are
	 * reassigned on each onCreate.
	 */
	static int fontSize;
	static Boolean useFullText, autoAdvance, vibrateOnComplete, soundEnabled, vibrateEnabled;

	static Cursor zekrCursor;
	static List<ZekrItem> zekrList; 
	static int zekrCount;
	/**
	 * completed[i] becomes true once readCounts[i] reaches that zekr's required count; after that,
	 * taps no longer count.
	 */
	static boolean[] completed; 
	static int readCounts[];
	
	Handler handler;
	Context context;
	
	/**
	 * Indexed like zekrList, and filled in by the page views so that onZekrTapped can update the
	 * visible counter.
	 */
	public static TextView[] counterViews;
	public static ProgressBar[] progressBars;
	static View.OnClickListener tapListener;
	AdkarPagerAdapter pagerAdapter;
	static Typeface typeface;	
	
	ViewPager pager;
	
	static String categoryId;
	Boolean bookmarked = false;			  
	static SQLiteDatabase database;
	DatabaseHelper dbHelper; 
	
	/**
	 * Runs on a new thread and stores today's DAY_OF_YEAR under the morning or evening key. The
	 * morning key is written only if the hour lies between the configured start hour and 12, and
	 * the evening key only if it lies between the start hour and 23. For example, with a start
	 * hour of 5, a morning read at hour 7 is stored, but one at hour 13 is not.
	 */
	private void saveLastReadDay(boolean amReaded) {
		 new Thread (new Runnable() {
		     public void run() {
		    	 int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		    	 int mh;	 
		    	 if (amReaded) 
		    		 mh = AppSettings.getTimeNumbers(true)[0]; 
		    	 else
		    		 mh = AppSettings.getTimeNumbers(false)[0]; 
		    	 
		    	 int cd = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		    	 
		    	 if (amReaded == true && h>= mh && h <= 12) 
		    		 AppSettings.putInt("lastReadedAmDikrKey", cd);
		    	 else if (amReaded == false && h >= mh && h <= 23) 
		    		 AppSettings.putInt("lastReadedPmDikrKey", cd);
				 
		     }  
		}).start();
	}
	
	@Override protected void attachBaseContext(Context newBase){
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
	
	/**
	 * Posts the page change 70 ms later on the UI handler instead of changing the page while the
	 * tap is still being handled.
	 */
	void scrollToPage(final int page) {
		handler.postDelayed(new Runnable() {@Override public void run() { pager.setCurrentItem(page); } }, 70);
	}
	
	@Override public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}		
	
	/**
	 * Categories that have exactly one zekr row, plus three fixed ids, count as single-item, and
	 * the method returns false when the current category is one of them. The result only decides
	 * the prefix used in buildShareText.
	 */
	boolean isMultiItemCategory() {
		ArrayList<String> nonMultiItemCategories = new ArrayList<String>();
		Boolean multiItem = true; 
		 
		Cursor cursor = database.rawQuery("SELECT category_id AS _id FROM zekr GROUP BY category_id  HAVING count(category_id)=1", null);
		int count = cursor.getCount();
		for (int i=0; i<count; i++) {
			cursor.moveToPosition(i);
			nonMultiItemCategories.add(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		}
		cursor.close();
		 
		nonMultiItemCategories.add("64");nonMultiItemCategories.add("67");nonMultiItemCategories.add("133");
		
		for (int i=0; i<nonMultiItemCategories.size(); i++) { 
			if (nonMultiItemCategories.get(i).equals(categoryId)) {multiItem = false;break;}
		}
		return multiItem;
	}

	@SuppressWarnings({"ConstantConditions", "deprecation"})
	@Override protected void onCreate(Bundle savedInstanceState) {
		// The saved colour suffix (default "_7") picks a theme style by name, and the result is
		// stored in Main.themeRes so other screens such as about use the same theme.
		String color = AppSettings.getString("color", "_7");
		Main.themeRes = getResources().getIdentifier("AppTheme" + color, "style", getPackageName());	
		setTheme(Main.themeRes);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adkar); 

		Main.applyNightMode();
		context = this;
		AppSettings.init(this, getSharedPreferences("MyPrefs", MODE_PRIVATE));
		fontSize = AppSettings.getInt(AppSettings.fontSizeKey, AppSettings.defaultFontSize);			
		useFullText = AppSettings.getBoolean(AppSettings.showTashkeelKey, AppSettings.showTashkeelDefault);
		autoAdvance = AppSettings.getBoolean(AppSettings.moveZikrKey, AppSettings.moveZikrDefault);		
		vibrateOnComplete = AppSettings.getBoolean(AppSettings.vibrateWhenMoveKey, AppSettings.vibrateWhenMoveDefault);
		soundEnabled = AppSettings.getBoolean(AppSettings.bipWhenCountKey, AppSettings.bipWhenCountDefault);
		vibrateEnabled = AppSettings.getBoolean(AppSettings.vibrateWhenCountKey, AppSettings.vibrateWhenCountDefault);		
		handler = new Handler();
		
		dbHelper = new DatabaseHelper(this);
		// Opened writable because choosing the favourite item updates the category table.
		database = dbHelper.getWritableDatabase();
		
		Bundle extras = getIntent().getExtras();
		setTitle(extras != null ? extras.getString("category") : null);
		categoryId = extras != null ? extras.getString("id") : null;
		
		// Only categories "27" and "28" record a read day: morning for the first, evening for the
		// second.
		if ("27".equals(categoryId)) saveLastReadDay(true);
		else if (categoryId.equals("28")) saveLastReadDay(false);
		

		// This cursor is closed once the list is built.
		zekrCursor = database.rawQuery("SELECT distinct id AS _id,* FROM zekr where category_id=?", new String[]{categoryId}); 
		zekrCount=zekrCursor.getCount();	
		counterViews = new TextView[zekrCount];
		progressBars = new ProgressBar[zekrCount];
		
		Cursor cursor =	zekrCursor;
		zekrList = new ArrayList<ZekrItem>();
		
		// The column mapping is not one to one by name: description_abstract goes to hint, hint
		// goes to name, and counter_num is the required number of repetitions.
		for (int i=0; cursor.moveToPosition(i); i++){
			ZekrItem item = new ZekrItem();															
			item.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
			item.setAlias(cursor.getString(cursor.getColumnIndexOrThrow("category_id")));
			item.setText(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			item.setHint(cursor.getString(cursor.getColumnIndexOrThrow("description_abstract")));
			item.setName(cursor.getString(cursor.getColumnIndexOrThrow("hint")));
			item.setNote(cursor.getString(cursor.getColumnIndexOrThrow("counter")));
			item.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("counter_num")));
			zekrList.add(item);
		}
		zekrCursor.close();
		
		cursor = database.rawQuery("SELECT bookmarked FROM category where id=?", new String[]{categoryId});
		cursor.moveToFirst();
		// bookmarked is read as text and parsed, and only a value of exactly 1 counts as
		// bookmarked.
		bookmarked = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("bookmarked"))) == 1;

		cursor.close();
		
		// New Java arrays start at 0 and false, so every zekr begins uncounted.
		readCounts = new int[zekrCount];
		completed = new boolean[zekrCount];
		
		for (int index = zekrCount-1; index > 0; index--) {
			readCounts[index]=0;
			completed[index]=false;
		}
		
		// Stored statically so each page view can attach the same listener, which forwards taps to
		// onZekrTapped.
		tapListener = new View.OnClickListener() {@Override
			public void onClick(View v) {
				onZekrTapped();
			}
	    };
		
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(tb);
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		
		pagerAdapter = new AdkarPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.container);
		// Keeps two pages on each side alive; starting on page zekrCount-1 shows list index 0.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(zekrCount - 1 , false);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_adkar, menu);
		super.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.fav);
		// The title shows the current bookmark state, and onOptionsItemSelected reads it back to
		// decide which way to toggle.
		item.setTitle(bookmarked ? "إزالة من المفضلة" : "إضافة للمفضلة");
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.copy) {
			int result = -1;
			ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, buildShareText());
			// result becomes 1 only when the clipboard service exists, and it picks which toast is
			// shown.
			if (clipboard != null) {clipboard.setPrimaryClip(clip);result=1;}
			if (result == 1) Toast.makeText(this, "تم نسخ الذكر", Toast.LENGTH_SHORT).show();
			else Toast.makeText(this, "حدث مشكل أثناء نسخ الذكر", Toast.LENGTH_SHORT).show();
			return true;
		}else if (id == R.id.share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, buildShareText());
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_using)));
			return true;
		}else if (id == R.id.fav) {
				Main.adapterDirty = true;
				// Uses the current title to decide whether to write "0" or "1" to this category's
				// bookmarked column, then flips the title to match.
				if(item.getTitle() == "إزالة من المفضلة") {
					ContentValues cv = new ContentValues();
					cv.put("bookmarked", "0");
					database.update("category", cv, "id=?" ,
							new String[]{categoryId});
					item.setTitle("إضافة للمفضلة");

				} else if (item.getTitle() == "إضافة للمفضلة") {
					ContentValues cv = new ContentValues();
					cv.put("bookmarked", "1");
					database.update("category", cv, "id=?" ,
							new String[]{categoryId});
					item.setTitle("إزالة من المفضلة");
				}

				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override protected void onResume() {                        
		super.onResume();
	}

	/**
	 * Maps the page to a list index; for example, with 5 zekrs, page 4 is index 0. While the zekr
	 * is not completed, each tap gives feedback, increments its count and updates its counter and
	 * progress bar. Vibration takes priority over sound. With a required count of 3 and the
	 * completion vibration on, taps 1 and 2 vibrate for 50 ms. Tap 3 skips that, because
	 * readCounts equals max-1, and then gives the 300 ms vibration when the count reaches 3. When
	 * a zekr completes with autoAdvance on, the pager moves one page down to the next zekr.
	 */
	public void onZekrTapped() {
		int index=zekrCount - 1 - pager.getCurrentItem();
		int currentPage = pager.getCurrentItem();
		int maxCount = zekrList.get(index).getCount(); 
		if (!completed[index]) {
			if (vibrateEnabled) {
				// Skip the short vibration on the last count when the completion vibration is enabled
				if (readCounts[index] != (maxCount-1) || !vibrateOnComplete) {
					AppSettings.vibrate(50);
				}
			}
			else if (soundEnabled) {
				try {
					// release mediaPlayer resources first then play it again
					if (AppSettings.bipPlayer.isPlaying()) {
						AppSettings.bipPlayer.stop();
						AppSettings.bipPlayer.release();
						AppSettings.bipPlayer = MediaPlayer.create(context, R.raw.bip);
					}
					AppSettings.bipPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			readCounts[index]++;
			counterViews[index].setText(AppSettings.formatNumber(readCounts[index]));
			ZekrFragment.updateProgress(progressBars[index], readCounts[index], maxCount);
		}
		// When you get to the maximum possible count, if you don't have autoscrolling, then we'll stop accepting any more taps
		// HOWEVER if you have auto-scrolling on, then we'll switch to the next
		if (!completed[index] && readCounts[index] >= maxCount) {
			if (autoAdvance) {
				if (vibrateOnComplete) {
					AppSettings.vibrate(300);
				}
				scrollToPage(currentPage-1);
			}
			completed[index] = true;
		} else { 
			// Further taps on a completed zekr change no count but still move to the next zekr
			// when autoAdvance is on.
			if (completed[index] && autoAdvance) scrollToPage(currentPage-1);
		}
	}

	/**
	 * Builds an optional prefix and the category title, then a blank line, then either the full
	 * text or the abstract depending on useFullText. A dashed separator and the zekr's name come
	 * last. The prefix is added only for multi-item categories, and its form also follows
	 * useFullText.
	 */
	String buildShareText() {
		int index = zekrCount - 1 - pager.getCurrentItem();
		String prefix = "";
		if (isMultiItemCategory()) prefix = (useFullText) ? "مِنْ " : "من ";
		return prefix + getTitle() + "\n\n" +
				(useFullText ? zekrList.get(index).getText() : zekrList.get(index).getHint()) + "\n-----------------\n" +
				zekrList.get(index).getName();
	}

	public static class AdkarPagerAdapter extends FragmentStatePagerAdapter {
		AdkarPagerAdapter(FragmentManager fm) { super(fm); }
        
		@Override public Fragment getItem(int position) {
			return new ZekrFragment().newInstance(position-1);
		}

		/**
		 * Reads the static zekrCount, so the page count always matches the list loaded by the
		 * latest onCreate.
		 */
		@Override public int getCount() {
			return zekrCount;
		}

		// Pages are always recreated when the data set changes
		@Override public int getItemPosition(Object item) {
			return POSITION_NONE;
		}
	}
}
