/*
 * Keeps a prebuilt SQLite file from the app's assets in the app's databases directory and opens it
 * through SQLiteOpenHelper at schema version 6. The constructor works out the directory, copies
 * the asset if the file is missing, then opens the database. That open runs onUpgrade when the
 * stored version is lower, but onUpgrade only sets needsRecopy. Callers must then call
 * refreshDatabase to delete the file and copy it again.
 */
package com.garbeza.hisnalmoslim;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper { 

	/**
	 * The same name is used for the asset and for the file on the device.
	 */
	private static String dbName = "data";
	private static String dbPath = "";
	private final Context context;
	private SQLiteDatabase database;
	private boolean needsRecopy = false;

	DatabaseHelper(Context context) {	
		super(context, dbName, null, 6);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			dbPath = context.getApplicationInfo().dataDir + "/databases/";
		else
			dbPath = "/data/data/" + context.getPackageName() + "/databases/";
			
		this.context = context;
		prepareDatabase();
		// Opening here is what runs onUpgrade, so needsRecopy is already set when the caller
		// reaches refreshDatabase.
		getReadableDatabase();
		
	}

	private boolean databaseExists() {
		return new File(dbPath + dbName).exists();
	}
	
	private void copyFromAssets() throws IOException {
		InputStream is = context.getAssets().open(dbName);
		OutputStream os = new FileOutputStream(dbPath + dbName);

		byte[] buffer = new byte[1024];
		int length;

		while ((length = is.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
		os.flush();
		os.close();
		is.close();
	}

	// Copies the bundled database from the assets when it is not on the device yet
	private void prepareDatabase() {
		if (!databaseExists()) { 
			// Opening once lets SQLiteOpenHelper create the file and its databases directory, and
			// closing it means the copy below overwrites a closed file.
			this.getReadableDatabase();
			this.close();
			try {
				copyFromAssets();  
			} catch (IOException e) {
				// Any read or write failure becomes an Error, which aborts whoever constructed or
				// refreshed the helper.
				throw new Error("ErrorCopyingDataBase");
			}
		}
	}

	public void refreshDatabase(){
		// Does nothing unless onUpgrade saw a higher version, so calling it on every start is
		// cheap.
		if (needsRecopy) {
			File db = new File(dbPath + dbName);
			if (db.exists()) db.delete();	
			prepareDatabase();
			needsRecopy = false;
		}
	}
	
	@Override public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	@Override public void onCreate(SQLiteDatabase sqLiteDatabase) {}

	@Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			needsRecopy = true; 
		}
	}
}
