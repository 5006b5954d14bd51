/*
 * Creates and upgrades a single SQLite table of songs, filling it from a CSV asset bundled with
 * the app. onCreate builds the table and inserts one row per CSV line with favorite set to 0.
 * onUpgrade renames the old table, calls onCreate to rebuild and reload it, then copies the
 * favorite flags across before dropping the old copy.
 */
package com.prirolor.VideokeSB;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database
	// version.
	private static final int DATABASE_VERSION = 4;
	private static String DATABASE_NAME = "SongBook";

	public static final String TABLE_SONGS = "Songs";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_ARTIST = "artist";
	public static final String COLUMN_NUMBER = "number";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_VOLUME = "volume";
	public static final String COLUMN_FAVORITE = "favorite";
	public static final String COLUMN_VERSIONINCLUDED = "versionincluded";

	/**
	 * Kept so onCreate can open the assets, since that callback receives only the database.
	 */
	Context mycontext;
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mycontext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_SONGS_TABLE = "CREATE TABLE " + TABLE_SONGS + "(" +
			COLUMN_ID + " INTEGER PRIMARY KEY," +
			COLUMN_TITLE + " TEXT," +
			COLUMN_NUMBER + " INT," +
			COLUMN_ARTIST + " TEXT," +
			COLUMN_TYPE + " TEXT," +
			COLUMN_VOLUME + " TEXT," +
			COLUMN_FAVORITE + " INT," +
			COLUMN_VERSIONINCLUDED + " TEXT)";
			
		db.execSQL(CREATE_SONGS_TABLE);
		
		// Load the song list from the bundled CSV; '|' stands for ',' inside fields
		try {
			InputStream is = mycontext.getAssets().open("1_0_5.csv");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
	
			String line = "";
	
			// Each line is split on plain commas, so a field holds '|' wherever it means a comma.
			// Field 0 is not read; fields 1 to 6 are title, number, artist, type, volume and
			// version. A line with fewer than seven fields, or a number field that is not an
			// integer, throws out of onCreate.
			while((line = br.readLine()) != null) {
				String[] items = line.split(",");
				String pTitle = items[1];
				String pArtist = items[3];
				String pType = items[4];
				String pVolume = items[5];
	
				pTitle = pTitle.replace('|', ',');
				pArtist = pArtist.replace('|', ',');
				pType = pType.replace('|', ',');
				pVolume = pVolume.replace('|', ',');
	
				ContentValues values = new ContentValues();
				values.put(COLUMN_TITLE, pTitle);
				values.put(COLUMN_NUMBER, Integer.parseInt(items[2]));
				values.put(COLUMN_ARTIST, pArtist);
				values.put(COLUMN_TYPE, pType);
				values.put(COLUMN_VOLUME, pVolume);
				values.put(COLUMN_FAVORITE, 0);
				values.put(COLUMN_VERSIONINCLUDED, items[6]);
				db.insert(TABLE_SONGS, null, values);
			}
		} catch (IOException e) {
			// On a read error the rows inserted so far stay in the table.
			e.printStackTrace();
		}
	}

	/**
	 * Every upgrade rebuilds the table from the asset, so rows get fresh _id values. Favorites are
	 * therefore matched by song number, and a song whose number is absent from the new CSV loses
	 * its flag.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 tables are given the versionincluded column before the shared rebuild path
		// below.
		if (oldVersion == 1) {
			db.execSQL("ALTER TABLE Songs ADD COLUMN versionincluded TEXT");
			db.execSQL("UPDATE Songs SET versionincluded = '1.0.1'");
		}
		// move existing songs to temp table
		db.execSQL("ALTER TABLE Songs RENAME TO tmp");
		// create new song table
		onCreate(db);
		// carry the favorites over to the new table
		db.execSQL("UPDATE Songs SET favorite = 1 WHERE number IN (SELECT number FROM tmp WHERE favorite = 1)");
		db.execSQL("DROP TABLE IF EXISTS tmp");
	}
}
