/*
 * About screen that shows the app version and wires buttons for sharing, rating, the publisher's
 * store page and an email suggestion. The version digits are formatted through
 * AppSettings.formatNumber. Store links try the market: scheme first and fall back to the Google
 * Play web page. The activity context is wrapped by ViewPump so its view-inflation interceptors
 * apply to this screen.
 */
package com.garbeza.hisnalmoslim;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

@SuppressWarnings("deprecation")
public class about extends androidx.appcompat.app.AppCompatActivity{
	/**
	 * Returns an empty string if the package manager cannot find this package.
	 */
	private String getVersionName() {
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
		return packageInfo.versionName;
	}

	@Override protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
	
	/**
	 * Makes the toolbar's Up arrow behave exactly like Back.
	 */
	@Override public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
	
	/**
	 * Splits the version name on literal dots and reformats each part as a number. For example,
	 * "2.10.3" gives the parts 2, 10 and 3, each passed through formatNumber and joined again with
	 * dots.
	 */
	String getVersionText() {
		String versionName="";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// The dot is escaped because String.split takes a regular expression, where a bare dot
		// matches any character.
		String[] version = versionName.split("\\.");
		StringBuilder v = new StringBuilder();
		for (int i=0; i<version.length; i++) {
			v.append(AppSettings.formatNumber(Integer.parseInt(version[i])));
			// Adds a separator after every part except the last.
			if (i!=version.length-1) v.append(".");  
		}
	
		return v.toString();
	}
	
	@SuppressWarnings("ConstantConditions")
	@Override protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the layout is inflated;
		// Main.themeRes is chosen elsewhere from the saved colour.
		setTheme(Main.themeRes);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle(getResources().getString(R.string.about_app));

		((TextView)findViewById(R.id.version)).setText("الإصدار :    " + getVersionText());

		Button shareApp=(Button)findViewById(R.id.shareApp);
		Button rateApp=(Button)findViewById(R.id.rateApp);
		Button otherApps=(Button)findViewById(R.id.otherApps);
		Button sendSuggestion=(Button)findViewById(R.id.sendSuggestion);
		Button donate=(Button)findViewById(R.id.donate);

		shareApp.setOnClickListener(new View.OnClickListener() {@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The shared text is a fixed description followed by this package's store page, so
				// it stays right if the package name changes.
				intent.putExtra(Intent.EXTRA_TEXT, "للمداومة على ذكر الله عز وجل !\n" + "برنامج حصن المسلم للأندرويد يضم العديد من الأذكار والأدعية التي لا غنى عنها في حياتنا اليومية لتحصين النفس من الشيطان الرجيم والتقرب من الله عز وجل\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
				// Always shows the chooser, here with an empty title.
				startActivity(Intent.createChooser(intent, ""));
			}
		});

		rateApp.setOnClickListener(new View.OnClickListener() {@Override
			public void onClick(View arg0) {
				try {
					// The market: URI opens an installed store app; if no app handles it,
					// ActivityNotFoundException sends the user to the web page instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
				}
			}
		});

		otherApps.setOnClickListener(new View.OnClickListener() {@Override
			public void onClick(View arg0) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=Example Publisher")));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Publisher")));
				}
			}
		});

		sendSuggestion.setOnClickListener(new View.OnClickListener() {@Override
			public void onClick(View arg0) {
				// ACTION_SENDTO with mailto data limits the choices to email apps.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				// The subject carries the app name and the version name, so suggestions show which
				// build they refer to.
				String title="اقتراح خاص ببرنامج " + getResources().getString(R.string.app_name) + " v" + getVersionName();
				intent.setData(Uri.parse("mailto:feedback@mail.example"));
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				startActivity(Intent.createChooser(intent, ""));
			}
		});

		donate.setOnClickListener(new View.OnClickListener() {@Override
			public void onClick(View arg0) {
			}
		});

		// The toolbar becomes the action bar, and the Up arrow is shown only if an action bar is
		// present.
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(tb);
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

	}
}
