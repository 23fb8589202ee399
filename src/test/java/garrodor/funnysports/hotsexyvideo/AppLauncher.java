/*
 * Drives the app from a cold start to its home screen under Robolectric and prints what the home
 * screen shows instead of asserting it. The splash is built and set up, and its own code then
 * starts the next activity. The test catches that launch intent, builds the home activity from it
 * and waits for the grid to fill. It fails only when a wait times out or a view lookup or cast
 * throws.
 */
package garrodor.funnysports.hotsexyvideo;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README's start command): the host's part only. It starts the launcher activity,
 * lets the app go on by itself, follows the activity that it starts and prints what the home
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		System.out.println("Starting " + SplashActivity.class.getSimpleName());
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Robolectric only records a started activity and does not run it, so the home screen has
		// to be built from the intent taken here.
		Intent next = AppTestSupport.waitForStarted(MTubeActivity.class);
		System.out.println("Opened " + MTubeActivity.class.getSimpleName());
		final MTubeActivity home = Robolectric.buildActivity(MTubeActivity.class, next).setup().get();
		// The grid fills asynchronously, so this keeps the looper running until at least one tile
		// exists as a child view.
		AppTestSupport.waitFor("the home grid", () -> home.findViewById(R.id.gv_menu) != null
				&& ((GridView) home.findViewById(R.id.gv_menu)).getChildCount() > 0);

		GridView grid = (GridView) home.findViewById(R.id.gv_menu);
		System.out.println(home.getString(R.string.app_name) + ", home screen:");
		// Only laid-out children are printed, so tiles beyond the visible ones would not appear.
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.txt_menu_name))
					.getText() + " (" + ((TextView) grid.getChildAt(i)
					.findViewById(R.id.txt_menu_video_count)).getText() + ")");
		}
	}
}
