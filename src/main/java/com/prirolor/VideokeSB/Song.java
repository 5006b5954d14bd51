/*
 * Holds one song's fields with plain getters and setters. The tests read song lists through it,
 * where favorite is 0 for an unstarred song and 1 for a starred one. The type values seen there
 * include "RS", "TS" and "EVO".
 */
package com.prirolor.VideokeSB;

public class Song {
	private int id;
	private String title;
	private int number;
	private String artist;
	private String type;
	private String volume;
	/**
	 * Held as an int flag rather than a boolean, matching the INT favorite column the tests
	 * create.
	 */
	private int favorite;
	private String versionincluded;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public void setVersionincluded(String versionincluded) {
		this.versionincluded = versionincluded;
	}
}
