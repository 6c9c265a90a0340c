package com.fenrivio.SolitaireLeague;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
