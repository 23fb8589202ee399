package garrodor.funnysports.hotsexyvideo;

import static garrodor.funnysports.hotsexyvideo.MTubeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

	static ClipListActivity open(String menuId, String menuName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipListActivity.class)
				.putExtra("menu_id", menuId).putExtra("menu_name", menuName);
		ClipListActivity activity = Robolectric.buildActivity(ClipListActivity.class, intent)
				.setup().get();
		assertEquals(menuName, text(activity.getWindow().getDecorView(), R.id.txt_title));
		return activity;
	}

	/** The clip list of a tab, once its first answer is in. */
	static ListView tab(ClipListActivity activity, int position, final int rows) {
		Fragment page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		final ListView list = (ListView) page.getView().findViewById(R.id.ls_videos);
		// The adapter counts the load-more footer too.
		AppTestSupport.waitFor(rows + " clips", () -> list.getAdapter().getCount() == rows + 1
				&& list.getChildCount() >= rows);
		return list;
	}

	static ListView firstTab(String menuId, String menuName, int rows) {
		return tab(open(menuId, menuName), 0, rows);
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

		final View loadMore = list.getAdapter().getView(5, null, list)
				.findViewById(R.id.txt_footer_load_more);
		loadMore.performClick();
		AppTestSupport.waitFor("page two", () -> list.getAdapter().getCount() == 8
				&& list.getChildCount() >= 7);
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
	public void eachTabShowsItsFilter() {
		ClipListActivity activity = open("1", "Football");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals("NÓNG", pager.getAdapter().getPageTitle(1));
		assertEquals("Keeper saves", text(tab(activity, 1, 5).getChildAt(0), R.id.txt_title));
		pager.setCurrentItem(3);
		ListView vip = tab(activity, 3, 2);
		assertEquals("Penalty shootout drama", text(vip.getChildAt(0), R.id.txt_title));
		assertEquals("Full match replay", text(vip.getChildAt(1), R.id.txt_title));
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
