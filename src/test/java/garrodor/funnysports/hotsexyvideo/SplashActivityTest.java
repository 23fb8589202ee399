/*
 * Tests the splash screen, which fetches ad settings, saves them through UtilsMethod and starts
 * the home activity. When offline it keeps the settings saved before, and once the user has backed
 * out it starts nothing. OtherAppSplash changes only the app_id string, and only after the first
 * resume, so the splash asks as an app that the service does not know.
 */
package garrodor.funnysports.hotsexyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.taltavia.Objects.ItemAdStartApp;
import com.taltavia.Objects.ItemAdmob;
import com.taltavia.Utils.UtilsMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** The splash of an app whose app_id the clip service does not know. */
	public static class OtherAppSplash extends SplashActivity {
		/**
		 * Stays false until the first onResume has run; until then getResources returns the real
		 * resources unchanged.
		 */
		boolean shown;

		@Override
		protected void onResume() {
			super.onResume();
			shown = true;
		}

		@Override
		public Resources getResources() {
			final Resources res = super.getResources();
			if (!shown) {
				return res;
			}
			// A new Resources on the same assets, metrics and configuration, which forwards every
			// other string id to the real one.
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public String getString(int id) {
					return id == R.string.app_id ? "otherapp" : res.getString(id);
				}
			};
		}
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void splashSavesTheServersAdSettingsAndOpensHome() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppTestSupport.waitForStarted(MTubeActivity.class);

		// The values compared are those the test server sends for this app.
		ItemAdmob admob = UtilsMethod.getAdmobConfig(context());
		assertTrue(admob.getAdUse());
		assertTrue(admob.getAdBanner());
		assertFalse(admob.getAdInterstitial());
		assertEquals("ca-app-pub-0000000000000000/2222222222", admob.getAdIdInterstitial());
		ItemAdStartApp startApp = UtilsMethod.getStartAppConfig(context());
		assertTrue(startApp.getAdUse());
		assertTrue(startApp.getAdExitModeBack());
		assertFalse(startApp.getAdSplash());
		assertEquals("101234567", startApp.getAdDevId());
	}

	@Test
	public void anAnswerWithNeitherBlockSavesTheLocalSettingsNotInUse() {
		// Settings saved beforehand that the answer without blocks must overwrite.
		UtilsMethod.setAdmobConfig(context(), new ItemAdmob("old", "old", true, true, true));
		Robolectric.buildActivity(OtherAppSplash.class).setup();
		AppTestSupport.waitForStarted(MTubeActivity.class);

		ItemAdmob admob = UtilsMethod.getAdmobConfig(context());
		assertFalse(admob.getAdUse());
		// With no admob block, the id falls back to the app's own admob_key string and use is off.
		assertEquals(context().getString(R.string.admob_key), admob.getAdId());
		assertFalse(UtilsMethod.getStartAppConfig(context()).getAdUse());
	}

	@Test
	public void offlineTheSplashOpensHomeWithTheSettingsSavedBefore() {
		// Settings saved before; with no network the splash must leave them as they are.
		UtilsMethod.setAdmobConfig(context(), new ItemAdmob("saved", "saved", true, false, true));
		ConnectivityManager cm = (ConnectivityManager) context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppTestSupport.waitForStarted(MTubeActivity.class);

		assertEquals("saved", UtilsMethod.getAdmobConfig(context()).getAdId());
		assertTrue(UtilsMethod.getAdmobConfig(context()).getAdBanner());
	}

	@Test
	public void backOnTheSplashLeavesTheAppClosed() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class)
				.setup();
		// Backs out and destroys the splash before its delay runs out.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Each round of waitFor also advances the looper clock by 20 ms, so roughly three seconds
		// pass on both clocks, more than the splash's two seconds.
		final long end = System.currentTimeMillis() + 3000;
		AppTestSupport.waitFor("the splash's two seconds", () -> System.currentTimeMillis() > end);
		// Nothing may have been started, not even the home screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
