package garrodor.funnysports.hotsexyvideo;

import static garrodor.funnysports.hotsexyvideo.MTubeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import garrodor.funnysports.hotsexyvideo.data.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipListActivityTest {

	/** The clip list of the first tab (filter new) of a category, once its first answer is in. */
	static ListView firstTab(String menuId, String menuName, final int rows) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipListActivity.class)
				.putExtra("menu_id", menuId).putExtra("menu_name", menuName);
		final ClipListActivity activity = Robolectric
				.buildActivity(ClipListActivity.class, intent).setup().get();
		assertEquals(menuName, ((android.widget.TextView) activity.findViewById(R.id.txt_title))
				.getText().toString());
		final Fragment page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		final ListView list = (ListView) page.getView().findViewById(R.id.ls_videos);
		AppTestSupport.waitFor(rows + " clips", () -> list.getChildCount() == rows + 1);
		return list;
	}

	@Test
	public void firstTabPagesTheNewestClipsAndOpensOne() {
		ListView list = firstTab("1", "Football", 5);
		String[][] rows = { { "Funny fan moments", "1:27" }, { "Last minute goal", "2:12" },
				{ "Penalty shootout drama", "10:10" }, { "Free kick masterclass", "3:18" },
				{ "Top 10 goals of the season", "4:05" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], text(list.getChildAt(i), R.id.txt_title));
			assertEquals(rows[i][1], text(list.getChildAt(i), R.id.txt_duration));
		}
		// Other tests open clips 101 and 103 and so count views on them; these two stay.
		assertEquals("900 views", text(list.getChildAt(0), R.id.txt_view_count));
		assertEquals("8,400 views", text(list.getChildAt(2), R.id.txt_view_count));

		final View loadMore = list.getChildAt(5).findViewById(R.id.txt_footer_load_more);
		loadMore.performClick();
		AppTestSupport.waitFor("page two", () -> list.getChildCount() >= 7);
		assertEquals("Full match replay", text(list.getChildAt(5), R.id.txt_title));
		assertEquals("1:30:00", text(list.getChildAt(5), R.id.txt_duration));
		assertEquals("Keeper saves", text(list.getChildAt(6), R.id.txt_title));
		assertEquals(View.GONE, loadMore.getVisibility());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent video = AppTestSupport.waitForStarted(VideoDetailActivity.class);
		assertEquals("gR6yB2nH5jT", video.getStringExtra("video_id"));
		assertEquals("107", video.getStringExtra("relate_id"));
		assertFalse(video.getBooleanExtra("is_youtube", true));
	}

	@Test
	public void aFailedFirstPageShowsTheCachedClips() {
		DataCache cache = new DataCache(RuntimeEnvironment.getApplication());
		cache.open();
		cache.clipList_addClip("900", "Cached clip", "kept from before",
				"http://www.youtube.com/watch?v=cachedVideo", "", "99", "new", "1234", "3:05");
		cache.close();

		ListView list = firstTab("99", "Unknown", 1);
		assertEquals("Cached clip", text(list.getChildAt(0), R.id.txt_title));
		assertEquals("1,234 views", text(list.getChildAt(0), R.id.txt_view_count));
		assertEquals("3:05", text(list.getChildAt(0), R.id.txt_duration));
	}
}
