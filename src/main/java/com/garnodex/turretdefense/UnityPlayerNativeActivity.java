/*
 * Hosts the Unity player as the only content view, forwarding lifecycle, focus, configuration, key
 * and motion events to it, and starts an ad manager and Play Games sign-in. The instance stores
 * itself in a static field so the static share, rate, exit, ad, leaderboard and achievement
 * methods can run without a reference; they all depend on onCreate having run first. A full-screen
 * ad is shown once, on whichever sign-in callback arrives first.
 */
package com.garnodex.turretdefense;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.garnodex.lib.ads.UnityGameAdsManager;
import com.garnodex.lib.gpgs.PGSUtils;
import com.melvevel.common.androidmarkets.AppsMarket;
import com.google.example.games.basegameutils.GameHelper;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity {
	
	/* Debugging */
	protected static final String TAG = "GameServices";

	/* Main vars */
	protected UnityPlayer mUnityPlayer;
	protected static GameHelper mHelper;
	/**
	 * Gates the start-up ad: either sign-in callback shows the ad only while this is true and then
	 * clears it.
	 */
	protected boolean showAdOnStartUp = true;
	/**
	 * Assigned in onCreate; the static methods dereference it and throw NullPointerException if
	 * called before that.
	 */
	protected static UnityPlayerNativeActivity activity;
	
	
	/* Overriden methods */
	/* Activity */
	@SuppressWarnings("deprecation")
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// In order to remove title bar on a start
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		// requestWindowFeature must run before any content is set, so it comes before
		// super.onCreate and setContentView.
		super.onCreate(savedInstanceState);
		activity = this;
		// Passing null gives up the window surface that NativeActivity's onCreate claimed, so the
		// view hierarchy, here the UnityPlayer view, draws into it again.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		
	    getWindow().setFormat(PixelFormat.RGB_565);
	    
	    // Create Unity player
	    mUnityPlayer = new UnityPlayer(this);
	    // Full screen is applied unless Unity's settings store hide_status_bar as false; a missing
	    // key counts as true.
	    if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);	// set status bar off
	    }
	    setContentView(mUnityPlayer);
	    mUnityPlayer.requestFocus();
	    
		// Init google play games services library
	    /* Initialization */
		UnityGameAdsManager.init(this, null, null, "ca-app-pub-0000000000000000/0000000000", true);
		PGSUtils.init(
				this,
				GameHelper.CLIENT_GAMES | GameHelper.CLIENT_PLUS,
				true,
				new GameHelper.GameHelperListener() {
							@Override
							public void onSignInSucceeded() {
								if (showAdOnStartUp) {
									UnityGameAdsManager.showFullScreenAd();
									showAdOnStartUp = false;
								}
							}

							@Override
							public void onSignInFailed() {
								if (showAdOnStartUp) {
									UnityGameAdsManager.showFullScreenAd();
									showAdOnStartUp = false;
								}
							}
				});
		PGSUtils.getGameHelper().setShowErrorDialogs(true);
		// enable debugging 
		PGSUtils.getGameHelper().enableDebugLog(true);
		showAdOnStartUp = true;
	}
	@Override
	protected void onStart() {
		super.onStart();
		PGSUtils.onStart();	// Needed for google play games services
	}
	@Override
	protected void onStop() {
		super.onStop();
		PGSUtils.onStop();	// Needed for google play games services
	}
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		PGSUtils.onActivityResult(request, response, data);	// Needed for google play games services
	}

	public static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
        // labelRes is 0 when the label is not a string resource, and the method then returns an
        // empty string instead of looking it up.
        return stringId > 0 ? context.getString(stringId) : "";
	}
		
	/* Buttons */
	public static void onShareButtonClick() {
        String appName = getApplicationName(activity);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shared text is the app name, a space, then the current market's share link; the chooser
        // title likewise appends the app name to the share label.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + AppsMarket.getCurrentMarket(activity).getShareLink());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.viewShareButton_share) + " " + appName));
	}
	public static void onRateButtonClick() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppsMarket.getCurrentMarket(activity).getRateLink()));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
	}
	public static void onExitToMainMenu() {
		// Leaving to the main menu only triggers an interstitial ad.
		showFullScreenAd();
	}
	public static void showFullScreenAd() {
		UnityGameAdsManager.showFullScreenAd();
	}
	public static void exitGame() {
		// The dialog is built and the activity finished on the UI thread through runOnUiThread,
		// whichever thread calls exitGame.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ends with the activity finishing, either at once or after the rate dialog is
				// cancelled.
				RateDialog.showIfNeededCloseOwnerActivity(activity);
			}
		});
	}
	
	/* UnityPlayerNativeActivity */
	/*	Activity 	*/
	@Override 
	protected void onDestroy () {
		// Unity quits first, then the ad manager is torn down, then the activity itself.
		mUnityPlayer.quit();
		UnityGameAdsManager.onDestroy();
        super.onDestroy();
    }
	@Override 
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}
	@Override 
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	/* Keys */
	@Override 
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events (repeats or character strings) are injected here; other
		// actions take the normal dispatch path, where unhandled down and up events reach
		// onKeyDown and onKeyUp below.
		return (event.getAction() == KeyEvent.ACTION_MULTIPLE) ? 
				mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
	}
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Unity's return value decides whether the key counts as handled.
		return mUnityPlayer.injectEvent(event);
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	/* API 12 */
	@Override 
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Generic motion events, such as joystick or mouse input, arrive through this callback
		// only from API level 12.
		return mUnityPlayer.injectEvent(event);
	}

	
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
		// valueOf throws IllegalArgumentException for an unknown name; the constant's toString
		// supplies the Play Games id.
		PGSUtils.unlockAchievement(Achievements.valueOf(achievementId).toString());
	}
	public static void PostLeaderboardScore(String leaderboardId, long score) {
		// Unlike the other three bridge methods, this one writes no debug log before forwarding.
		PGSUtils.submitLeaderboardScore(Leaderboards.valueOf(leaderboardId).toString(), score);
	}
}
