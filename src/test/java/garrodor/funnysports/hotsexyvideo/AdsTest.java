/*
 * Checks through Robolectric how the saved ad settings decide which banner each screen shows, and
 * that the full-screen counter lets every third call through. Each test writes its settings with
 * UtilsMethod before building the screens, so the screens find them.
 */
package garrodor.funnysports.hotsexyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.Banner;
import com.taltavia.Objects.ItemAdStartApp;
import com.taltavia.Objects.ItemAdmob;
import com.taltavia.Utils.UtilsMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** The child of that type in a screen's ad container, or null. */
	static <T> T banner(Activity screen, int container, Class<T> type) {
		// Looks only at the container's direct children, in order, and returns the first one of
		// the type.
		ViewGroup group = (ViewGroup) screen.findViewById(container);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				return type.cast(group.getChildAt(i));
			}
		}
		return null;
	}

	static VideoDetailActivity video() {
		// Opens the video screen for one fixed video id and title, with an otherwise empty intent.
		return VideoDetailActivityTest.open("iU8eD1oG7cV", "Slam dunk contest", new Intent());
	}

	@Test
	public void anAdMobBannerInUseShowsOnTheScreensAndHidesInFullscreen() {
		Context context = RuntimeEnvironment.getApplication();
		// AdMob is in use, with both the banner and the interstitial on.
		UtilsMethod.setAdmobConfig(context, new ItemAdmob("banner", "full", true, true, true));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertNotNull(banner(search, R.id.layout_container, AdView.class));
		MTubeActivity home = Robolectric.buildActivity(MTubeActivity.class).setup().get();
		// The home banner is awaited rather than asserted at once, because MTubeActivity adds
		// HomeFragment only after its menu request ends.
		AppTestSupport.waitFor("the home banner", () -> home.findViewById(R.id.layout_container) != null
				&& banner(home, R.id.layout_container, AdView.class) != null);

		VideoDetailActivity video = video();
		AdView adView = banner(video, R.id.layout_container, AdView.class);
		// Fullscreen hides the banner as INVISIBLE, not GONE, and leaving fullscreen brings it
		// back.
		video.onFullscreen(true);
		assertEquals(View.INVISIBLE, adView.getVisibility());
		video.onFullscreen(false);
		assertEquals(View.VISIBLE, adView.getVisibility());
		// With AdMob in use, no StartApp banner is added to the video screen's root.
		assertNull(banner(video, R.id.layout_root, Banner.class));
	}

	@Test
	public void theStartAppBannerShowsOnlyWhenAdMobIsNotInUse() {
		Context context = RuntimeEnvironment.getApplication();
		// AdMob's banner flag is on but its use flag is off, so use decides and the AdMob banner
		// has to be absent.
		UtilsMethod.setAdmobConfig(context, new ItemAdmob("banner", "full", false, false, true));
		ItemAdStartApp startApp = new ItemAdStartApp("app", "dev");
		startApp.setAdUse(true);
		startApp.setAdBanner(true);
		UtilsMethod.setStartAppConfig(context, startApp);

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertNull(banner(search, R.id.layout_container, AdView.class));
		assertNotNull(banner(search, R.id.layout_container, Banner.class));
		// On the video screen the StartApp banner sits in layout_root, not in layout_container.
		assertNotNull(banner(video(), R.id.layout_root, Banner.class));
	}

	@Test
	public void aFullScreenAdIsOfferedOnceEveryThreeVideos() {
		Context context = RuntimeEnvironment.getApplication();
		// Counts 1 and 2 give false, 3 gives true, and 4 starts the next round; this holds only if
		// the counter starts from zero in this test.
		assertFalse(UtilsMethod.checkShowFullAdDetail(context));
		assertFalse(UtilsMethod.checkShowFullAdDetail(context));
		assertTrue(UtilsMethod.checkShowFullAdDetail(context));
		assertFalse(UtilsMethod.checkShowFullAdDetail(context));
	}
}
