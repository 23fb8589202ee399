package garrodor.funnysports.hotsexyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.taltavia.Objects.ItemAdStartApp;
import com.taltavia.Objects.ItemAdmob;
import com.taltavia.Utils.UtilsMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashSavesTheServersAdSettingsAndOpensHome() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppTestSupport.waitForStarted(MTubeActivity.class);

		Context context = RuntimeEnvironment.getApplication();
		ItemAdmob admob = UtilsMethod.getAdmobConfig(context);
		assertTrue(admob.getAdUse());
		assertTrue(admob.getAdBanner());
		assertFalse(admob.getAdInterstitial());
		ItemAdStartApp startApp = UtilsMethod.getStartAppConfig(context);
		assertTrue(startApp.getAdUse());
		assertTrue(startApp.getAdExitModeBack());
		assertFalse(startApp.getAdSplash());
	}
}
