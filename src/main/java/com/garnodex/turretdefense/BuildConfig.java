package com.garnodex.turretdefense;

/* Read-only fields */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
