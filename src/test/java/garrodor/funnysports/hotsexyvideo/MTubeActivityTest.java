/*
 * Checks the home screen: the category grid fills from the server's answer, and a tile opens the
 * clip list for its category. text is the shared row reader that the other test classes import
 * statically.
 */
package garrodor.funnysports.hotsexyvideo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltavia.CustomView.AdvGridExpandableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MTubeActivityTest {

	/**
	 * Throws if the view holds no TextView under that id.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void homeGridShowsTheCategoriesAndATileOpensItsClips() {
		final MTubeActivity home = Robolectric.buildActivity(MTubeActivity.class).setup().get();
		AppTestSupport.waitFor("the grid", () -> {
			AdvGridExpandableView grid = (AdvGridExpandableView) home.findViewById(R.id.gv_menu);
			// Exactly three tiles are expected, one for each category the server returns.
			return grid != null && grid.getChildCount() == 3;
		});
		AdvGridExpandableView grid = (AdvGridExpandableView) home.findViewById(R.id.gv_menu);
		String[][] expected = { { "Football", "7 videos" }, { "Basketball", "3 videos" },
				{ "Extreme", "2 videos" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], text(grid.getChildAt(i), R.id.txt_menu_name));
			assertEquals(expected[i][1], text(grid.getChildAt(i), R.id.txt_menu_video_count));
		}

		// Position 1 is the second tile, so the intent must carry that category's id and name.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent clips = AppTestSupport.waitForStarted(ClipListActivity.class);
		assertEquals("2", clips.getStringExtra("menu_id"));
		assertEquals("Basketball", clips.getStringExtra("menu_name"));
	}
}
