/*
 * Static bridge that takes leaderboard or achievement constant names as strings, resolves each
 * through its enum's valueOf and toString, and hands the resulting string to PGSUtils.
 */
package com.garnodex.turretdefense;

import android.util.Log;

import com.garnodex.lib.gpgs.PGSUtils;

public class GameServices {
	
	/* Debugging */
	protected static final String TAG = "GameServices";
	
	
	/* Google Play Games Services */
	public static void ShowLeaderboard(String leaderboardId) {
		if (BuildConfig.DEBUG) Log.d(TAG, "ShowLeaderboard: " + leaderboardId);
		PGSUtils.showLeaderboard(Leaderboards.valueOf(leaderboardId).toString());
	}
	public static void ShowAchievements() {
		if (BuildConfig.DEBUG) Log.d(TAG, "ShowAchievements");
		PGSUtils.showAchievements();
	}
	public static void UnlockAchievement(String achievementId) {
		if (BuildConfig.DEBUG) Log.d(TAG, "UnlockAchievement: " + achievementId);
		// Enum valueOf throws IllegalArgumentException for any name matching no constant, so
		// "SURVIVED_5M" is accepted but the id it wraps is not.
		PGSUtils.unlockAchievement(Achievements.valueOf(achievementId).toString());
	}
	public static void PostLeaderboardScore(String leaderboardId, long score) {
		PGSUtils.submitLeaderboardScore(Leaderboards.valueOf(leaderboardId).toString(), score);
	}
}
