/*
 * Wraps the songs table of a SQLite database: open() gets a writable handle, which every method
 * that queries or writes then uses until close(). Rows are read with the fixed column list
 * allColumns and turned into Song objects by cursorToSong, which reads by position, so the two
 * must keep the same order. getSongPages and getSongCount build the same WHERE clause from a text
 * filter, a volume filter and a favourites flag, so a list page and its total count agree.
 */
package com.prirolor.VideokeSB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SongsDataSource {

    /**
     * Null until open() runs, so open() must be called before any method that queries or writes.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    /**
     * The order here sets the indexes 0 to 7 that cursorToSong reads.
     */
    private String[] allColumns = { DatabaseHelper.COLUMN_ID, DatabaseHelper.COLUMN_TITLE, 
    								DatabaseHelper.COLUMN_NUMBER,
    								DatabaseHelper.COLUMN_ARTIST, DatabaseHelper.COLUMN_TYPE,
    								DatabaseHelper.COLUMN_VOLUME, DatabaseHelper.COLUMN_FAVORITE,
    								DatabaseHelper.COLUMN_VERSIONINCLUDED};

    public SongsDataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public Song createSong(String title, int number, String artist, String type, String volume) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_TITLE, title);
        values.put(DatabaseHelper.COLUMN_NUMBER, number);
        values.put(DatabaseHelper.COLUMN_ARTIST, artist);
        values.put(DatabaseHelper.COLUMN_TYPE, type);
        values.put(DatabaseHelper.COLUMN_VOLUME, volume);
        // New songs always start as not favourite, and the version column is left unset.
        values.put(DatabaseHelper.COLUMN_FAVORITE, 0);
        
        // The row id returned by insert is used to read the stored row back, so the returned Song
        // carries its database id.
        long insertId = database.insert(DatabaseHelper.TABLE_SONGS, null,
            values);
        Cursor cursor = database.query(DatabaseHelper.TABLE_SONGS,
            allColumns, DatabaseHelper.COLUMN_ID + " = " + insertId, null,
            null, null, null);
        cursor.moveToFirst();
        Song newSong = cursorToSong(cursor);
        cursor.close();
        return newSong;
    }

    /**
     * Only the id of song is used, and an id with no matching row deletes nothing.
     */
    public void deleteSong(Song song) {
        long id = song.getId();
        database.delete(DatabaseHelper.TABLE_SONGS, DatabaseHelper.COLUMN_ID
            + " = " + id, null);
    }

    public List<Song> getAllSongs() {
        List<Song> songs = new ArrayList<Song>();
        //SELECT * FROM SONGS
        Cursor cursor = database.query(DatabaseHelper.TABLE_SONGS,
            allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Song song = cursorToSong(cursor);
            songs.add(song);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return songs;
    }
    
    public List<Song> getSongPages(int page_index, int page_size, String filter, boolean isfav, String volumes) {
        List<Song> songs = new ArrayList<Song>();
        
        // Filter 
        String where_filter = " (1 = 1) ";
        String[] where_args = null;
        // Each non-empty filter adds a clause with ? placeholders, and title and artist share one
        // OR group so a match on either counts.
        if (filter.trim().length() > 0) where_filter = where_filter +
        									" and (" + DatabaseHelper.COLUMN_TITLE + " like ? or " + 
        									DatabaseHelper.COLUMN_ARTIST + " like ?)";
        if (volumes.trim().length() > 0) where_filter = where_filter +
        									" and (" + DatabaseHelper.COLUMN_VOLUME + " like ?)";
        									
        // Arguments must follow the placeholder order: the filter twice for title and artist, then
        // the volume. The % wrapping makes LIKE a substring match. If both are blank, where_args
        // stays null and (1 = 1) matches every row. A null filter or volumes throws from trim().
        // The favourites clause below has no placeholder, so it leaves where_args unchanged.
        if (filter.trim().length() > 0 && volumes.trim().length() > 0) 
        	where_args = new String[] {"%" + filter + "%", "%" + filter + "%","%" + volumes + "%"};
        	else
        	{
        		if (filter.trim().length() > 0) 
        			where_args = new String[] {"%" + filter + "%", "%" + filter + "%"};
        		if (volumes.trim().length() > 0) 
        			where_args = new String[] {"%" + volumes + "%"};        		
        	}
        // Filter For Favorite only
        if (isfav == true)  where_filter =  where_filter +
				" and (" + DatabaseHelper.COLUMN_FAVORITE + " = 1)";

        // SQLite reads this as LIMIT offset, count: page_index 2 with page_size 20 gives "40, 20",
        // which skips 40 rows and returns up to 20. With no ORDER BY, pages follow the order
        // SQLite returns.
        String Limit = String.format(Locale.US, "%d, %d", (page_index * page_size), page_size);

        Cursor cursor = database.query(DatabaseHelper.TABLE_SONGS,
            allColumns, where_filter, where_args, null, null, null, Limit);

        // On an empty result moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Song song = cursorToSong(cursor);
            songs.add(song);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return songs;
    }

    public int getSongCount(String filter, boolean isfav, String volumes) {
        int song_count = 0;
        
        String where_filter = " (1 = 1) ";
        String[] where_args = null;
        if (filter.trim().length() > 0) where_filter = where_filter +
        									" and (" + DatabaseHelper.COLUMN_TITLE + " like ? or " + 
        									DatabaseHelper.COLUMN_ARTIST + " like ?)";
        if (volumes.trim().length() > 0) where_filter = where_filter +
        									" and (" + DatabaseHelper.COLUMN_VOLUME + " like ?)";
        
        if (filter.trim().length() > 0 && volumes.trim().length() > 0) 
        	where_args = new String[] {"%" + filter + "%", "%" + filter + "%","%" + volumes + "%"};
        	else
        	{
        		if (filter.trim().length() > 0) 
        			where_args = new String[] {"%" + filter + "%", "%" + filter + "%"};
        		if (volumes.trim().length() > 0) 
        			where_args = new String[] {"%" + volumes + "%"};        		
        	}
        // Filter For Favorite only
        if (isfav == true)  where_filter =  where_filter +
				" and (" + DatabaseHelper.COLUMN_FAVORITE + " = 1)";
        
        // Uses the same clause and arguments as getSongPages, so the count matches the rows its
        // pages can return.
        Cursor cursor = database.rawQuery("select count(*) from " + 
        		DatabaseHelper.TABLE_SONGS + 
        		" where " + where_filter, where_args);

        cursor.moveToFirst();
        // count(*) always yields exactly one row, so column 0 can be read directly.
        song_count = cursor.getInt(0);
        // make sure to close the cursor
        cursor.close();
        return song_count;
    }
    
    public void updateSongFav(int songid, int favstatus)
    {
    	ContentValues values = new ContentValues();
    	values.put(DatabaseHelper.COLUMN_FAVORITE, favstatus);
    	
    	String where_filter = DatabaseHelper.COLUMN_ID + " = ?";
    	
    	// The id is bound as a string argument instead of being joined into the clause.
    	String[] where_args = { String.format(Locale.US, "%d", songid) } ;
    	
    	database.update(DatabaseHelper.TABLE_SONGS, 
    			values, 
    			where_filter, 
    			where_args);
    }
    
    public Song cursorToSong(Cursor cursor) {
        Song song = new Song();
        
        // Reads by position, so the cursor must come from the allColumns projection.
        song.setId(cursor.getInt(0));
        song.setTitle(cursor.getString(1));
        song.setNumber(cursor.getInt(2));
        song.setArtist(cursor.getString(3));
        song.setType(cursor.getString(4));
        song.setVolume(cursor.getString(5));
        song.setFavorite(cursor.getInt(6));
        song.setVersionincluded(cursor.getString(7));
        
        return song;
    }
}
