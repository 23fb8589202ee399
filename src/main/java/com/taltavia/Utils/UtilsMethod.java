/*
 * Keeps the ad settings and the ad frequency counters in one private preferences file, and offers
 * the network, device-id, duration and size helpers that the screens share. Each setter writes all
 * of a settings object's fields with commit, so a getter called right after sees them. The getters
 * rebuild a fresh object on each call and fall back to the ids in the app's string resources while
 * nothing is saved.
 */
package com.taltavia.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.taltavia.Objects.ItemAdStartApp;
import com.taltavia.Objects.ItemAdmob;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import garrodor.funnysports.hotsexyvideo.R;

/**
 * Helpers shared by the screens: the saved ad settings, the ad frequency counters, the network
 * state and a few sizes and formats.
 */
public class UtilsMethod {

	/**
	 * One file holds both the ad settings and the frequency counters, so clearing it resets both.
	 */
	private static final String PREFS_NAME = "ad_config";

	/** A full-screen or exit ad may show once every this many calls of its check. */
	public static final int AD_FREQUENCY = 3;

	/**
	 * Overwrites all five AdMob keys at once; commit writes synchronously on the calling thread,
	 * so a screen started right after reads the new values.
	 */
	public static void setAdmobConfig(Context context, ItemAdmob admob) {
		getPrefs(context).edit().putString("admob_id", admob.getAdId())
				.putString("admob_id_interstitial", admob.getAdIdInterstitial())
				.putBoolean("admob_use", admob.getAdUse())
				.putBoolean("admob_interstitial", admob.getAdInterstitial())
				.putBoolean("admob_banner", admob.getAdBanner()).commit();
	}

	/**
	 * Before anything is saved this gives the local key, not in use.
	 */
	public static ItemAdmob getAdmobConfig(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// Both unit ids fall back to the same admob_key string, and every flag falls back to
		// false.
		String localId = context.getResources().getString(R.string.admob_key);
		return new ItemAdmob(prefs.getString("admob_id", localId),
				prefs.getString("admob_id_interstitial", localId),
				prefs.getBoolean("admob_use", false),
				prefs.getBoolean("admob_interstitial", false),
				prefs.getBoolean("admob_banner", false));
	}

	/**
	 * Writes all ten StartApp keys together; a flag left false on the object overwrites any value
	 * saved for it before.
	 */
	public static void setStartAppConfig(Context context, ItemAdStartApp startApp) {
		getPrefs(context).edit().putString("startapp_id", startApp.getAdId())
				.putString("startapp_dev_id", startApp.getAdDevId())
				.putBoolean("startapp_use", startApp.getAdUse())
				.putBoolean("startapp_splash", startApp.getAdSplash())
				.putBoolean("startapp_exit_back", startApp.getAdExitModeBack())
				.putBoolean("startapp_exit_home", startApp.getAdExitModeHome())
				.putBoolean("startapp_interstitial", startApp.getAdInterstitial())
				.putBoolean("startapp_banner", startApp.getAdBanner())
				.putBoolean("startapp_native", startApp.getAdNative())
				.putBoolean("startapp_slider", startApp.getAdSlider()).commit();
	}

	/**
	 * Before anything is saved this gives the local ids, not in use.
	 */
	public static ItemAdStartApp getStartAppConfig(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// The two ids fall back separately to the start_app_app_id and start_app_dev_id strings.
		ItemAdStartApp startApp = new ItemAdStartApp(prefs.getString(
				"startapp_id",
				context.getResources().getString(R.string.start_app_app_id)),
				prefs.getString("startapp_dev_id", context.getResources()
						.getString(R.string.start_app_dev_id)));
		// Each flag is read with false as its default, so a key never written leaves that mode
		// off.
		startApp.setAdUse(prefs.getBoolean("startapp_use", false));
		startApp.setAdSplash(prefs.getBoolean("startapp_splash", false));
		startApp.setAdExitModeBack(prefs.getBoolean("startapp_exit_back", false));
		startApp.setAdExitModeHome(prefs.getBoolean("startapp_exit_home", false));
		startApp.setAdInterstitial(prefs.getBoolean("startapp_interstitial", false));
		startApp.setAdBanner(prefs.getBoolean("startapp_banner", false));
		startApp.setAdNative(prefs.getBoolean("startapp_native", false));
		startApp.setAdSlider(prefs.getBoolean("startapp_slider", false));
		return startApp;
	}

	/** Checks the frequency to show a full-screen ad on the video screen. */
	public static boolean checkShowFullAdDetail(Context context) {
		// This counter is separate from the back-exit check's key, so the two checks never advance
		// each other.
		return checkFrequency(context, "count_full_ad_detail");
	}

	/** Checks the frequency to show the StartApp exit ad on back. */
	public static boolean checkShowStartAppExitModeBack(Context context) {
		return checkFrequency(context, "count_exit_mode_back");
	}

	// Counts the calls under key and lets every AD_FREQUENCY-th one through.
	private static boolean checkFrequency(Context context, String key) {
		// The count lives in preferences, so it carries over between launches and between screens.
		SharedPreferences prefs = getPrefs(context);
		// With AD_FREQUENCY 3, calls give counts 1, 2, 3, 4 and return false, false, true, false.
		// The count is saved before the test, so every call advances it whether or not an ad is
		// then shown.
		int count = prefs.getInt(key, 0) + 1;
		prefs.edit().putInt(key, count).commit();
		return count % AD_FREQUENCY == 0;
	}

	public static boolean checkInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and that reads as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The id that AdMob knows this device by as a test device: the upper-case MD5 of its
	 * ANDROID_ID.
	 */
	public static String getDeviceID(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		StringBuilder id = new StringBuilder();
		try {
			// String.valueOf turns a null ANDROID_ID into the text "null" instead of failing.
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					String.valueOf(androidId).getBytes());
			for (byte b : digest) {
				// Each of the 16 digest bytes becomes two upper-case hex digits, 32 characters in
				// all; %02X keeps a leading zero, so the byte 0x0A gives 0A.
				id.append(String.format("%02X", b));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// If MD5 is unavailable the builder is still empty, so the result is "".
		return id.toString();
	}

	/** "m:ss", or "h:mm:ss" from an hour on; 245 gives "4:05". */
	public static String getDurationString(int seconds) {
		// 3725 seconds gives hours 1, minutes 2 and secs 5, so "1:02:05". 59 gives "0:59", because
		// minutes are not padded when there is no hour.
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format("%d:%02d", minutes, secs);
	}

	/** The display size in pixels. */
	public static Point getScreenSize(Context context) {
		// The pixels come from the resources' display metrics.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static float convertDpToPixel(float dp, Context context) {
		// density is pixels per dp, so 16 dp at density 2.0 gives 32.0 pixels; the result is not
		// rounded.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * MODE_PRIVATE keeps the file to this app, and every helper above goes through here, so all of
	 * them share PREFS_NAME.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
