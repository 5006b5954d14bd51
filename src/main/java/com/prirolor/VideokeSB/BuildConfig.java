package com.prirolor.VideokeSB;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
