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

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    private String[] allColumns = { "_id", "title", 
    								"number",
    								"artist", "type",
    								"volume", "favorite",
    								"versionincluded"};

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
        values.put("title", title);
        values.put("number", number);
        values.put("artist", artist);
        values.put("type", type);
        values.put("volume", volume);
        values.put("favorite", 0);
        
        long insertId = database.insert("Songs", null,
            values);
        Cursor cursor = database.query("Songs",
            allColumns, "_id" + " = " + insertId, null,
            null, null, null);
        cursor.moveToFirst();
        Song newSong = cursorToSong(cursor);
        cursor.close();
        return newSong;
    }

    public void deleteSong(Song comment) {
        long id = comment.getId();
        database.delete("Songs", "_id"
            + " = " + id, null);
    }

    public List<Song> getAllSongs() {
        List<Song> songs = new ArrayList<Song>();
        //SELECT * FROM SONGS
        Cursor cursor = database.query("Songs",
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
        if (filter.trim().length() > 0) where_filter = where_filter +
        									" and (" + "title" + " like ? or " + 
        									"artist" + " like ?)";
        if (volumes.trim().length() > 0) where_filter = where_filter +
        									" and (" + "volume" + " like ?)";
        									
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
				" and (" + "favorite" + " = 1)";

        String Limit = String.format(Locale.US, "%d, %d", (page_index * page_size), page_size);

        Cursor cursor = database.query("Songs",
            allColumns, where_filter, where_args, null, null, null, Limit);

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
        									" and (" + "title" + " like ? or " + 
        									"artist" + " like ?)";
        if (volumes.trim().length() > 0) where_filter = where_filter +
        									" and (" + "volume" + " like ?)";
        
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
				" and (" + "favorite" + " = 1)";
        
        Cursor cursor = database.rawQuery("select count(*) from " + 
        		"Songs" + 
        		" where " + where_filter, where_args);

        cursor.moveToFirst();
        song_count = cursor.getInt(0);
        // make sure to close the cursor
        cursor.close();
        return song_count;
    }
    
    public void updateSongFav(int songid, int favstatus)
    {
    	ContentValues values = new ContentValues();
    	values.put("favorite", favstatus);
    	
    	String where_filter = "_id" + " = ?";
    	
    	String[] where_args = { String.format(Locale.US, "%d", songid) } ;
    	
    	database.update("Songs", 
    			values, 
    			where_filter, 
    			where_args);
    }
    
    public Song cursorToSong(Cursor cursor) {
        Song song = new Song();
        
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
