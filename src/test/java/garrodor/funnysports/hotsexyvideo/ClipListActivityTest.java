/*
 * Robolectric tests for the clip list screen, which holds one list fragment per tab in a
 * ViewPager. build and open start the screen from the extras that a home tile sends. page finds a
 * tab's fragment by the tag that the support FragmentPagerAdapter gives it, and tab waits for that
 * fragment's list to fill. The tests check paging, per-tab filters, the cache fallback, screen
 * recreation and answers that arrive after the screen is gone.
 */
package garrodor.funnysports.hotsexyvideo;

import static garrodor.funnysports.hotsexyvideo.MTubeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import garrodor.funnysports.hotsexyvideo.Fragment.HomeTopClipItemFragment;
import garrodor.funnysports.hotsexyvideo.data.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClipListActivityTest {

	/**
	 * setup runs the activity through create, start and resume, so the first tab fragments exist
	 * once this returns. The controller is returned so that a test can later recreate or destroy
	 * the screen.
	 */
	static ActivityController<ClipListActivity> build(String menuId, String menuName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipListActivity.class)
				.putExtra("menu_id", menuId).putExtra("menu_name", menuName);
		return Robolectric.buildActivity(ClipListActivity.class, intent).setup();
	}

	static ClipListActivity open(String menuId, String menuName) {
		ClipListActivity activity = build(menuId, menuName).get();
		// The title check also proves that the menu_name extra reached the header.
		assertEquals(menuName, text(activity.getWindow().getDecorView(), R.id.txt_title));
		return activity;
	}

	/**
	 * A tab the pager has not created yet has no fragment under this tag, so null comes back; that
	 * is why a far tab is read only after the pager has moved to it.
	 */
	static Fragment page(ClipListActivity activity, int position) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The clip list of a tab, once its first answer is in. */
	static ListView tab(ClipListActivity activity, int position, final int rows) {
		// The wait needs an adapter count of rows + 1 and at least rows laid-out children. For
		// example, rows 5 waits for a count of 6 and 5 children.
		final ListView list = (ListView) page(activity, position).getView().findViewById(R.id.ls_videos);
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
		// Menu 1 gives five clips on its first page.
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

		// Position 5 is the footer after the five clips. Clicking its load-more text asks for page
		// two, and the same view is checked afterwards to see that it hid.
		final View loadMore = list.getAdapter().getView(5, null, list)
				.findViewById(R.id.txt_footer_load_more);
		loadMore.performClick();
		// Two more clips arrive: 7 clips plus the footer make a count of 8.
		AppTestSupport.waitFor("page two", () -> list.getAdapter().getCount() == 8
				&& list.getChildCount() >= 7);
		assertEquals("Full match replay", text(list.getChildAt(5), R.id.txt_title));
		assertEquals("1:30:00", text(list.getChildAt(5), R.id.txt_duration));
		assertEquals("Keeper saves", text(list.getChildAt(6), R.id.txt_title));
		assertEquals(View.GONE, loadMore.getVisibility());

		// Opening the first row must pass the clip's video id and relate id and mark it with
		// is_youtube false.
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
		// Tab 1 sits next to the current page, so the pager has already built it without moving.
		assertEquals("Keeper saves", text(tab(activity, 1, 5).getChildAt(0), R.id.txt_title));
		// Tab 3 is built only once the pager moves there; tab would otherwise get a null fragment.
		pager.setCurrentItem(3);
		ListView vip = tab(activity, 3, 2);
		assertEquals("Penalty shootout drama", text(vip.getChildAt(0), R.id.txt_title));
		assertEquals("Full match replay", text(vip.getChildAt(1), R.id.txt_title));
	}

	@Test
	public void aFailedFirstPageShowsTheCachedClips() {
		// Seeds the cache for menu 99 under the filter new before the screen opens. This test
		// relies on the first page for this menu failing, so that the fragment falls back to these
		// rows.
		DataCache cache = new DataCache(RuntimeEnvironment.getApplication());
		cache.open();
		cache.clipList_addClip("900", "Cached clip", "kept from before",
				"http://www.youtube.com/watch?v=cachedVideo", "", "99", "new", "1234", "3:05");
		// This row has an empty link, view count and duration, which the recycling check below
		// needs.
		cache.clipList_addClip("901", "Uncounted clip", "", "", "", "99", "new", "", "");
		cache.close();

		ListView list = firstTab("99", "Unknown", 2);
		assertEquals("Cached clip", text(list.getChildAt(0), R.id.txt_title));
		assertEquals("1,234 views", text(list.getChildAt(0), R.id.txt_view_count));
		assertEquals("3:05", text(list.getChildAt(0), R.id.txt_duration));
		// A row recycled for a clip with no view count keeps none of the former row's.
		View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals("Uncounted clip", text(recycled, R.id.txt_title));
		assertEquals("", text(recycled, R.id.txt_view_count));
	}

	@Test
	public void aFirstPageThatComesInAfterTheCacheReplacesIt() {
		// Menu 3 gives two clips on its first page.
		ClipListActivity activity = open("3", "Extreme");
		final ListView list = tab(activity, 0, 2);
		// As on a failed first page: the cached clips show, and load more asks for page 1 again.
		((HomeTopClipItemFragment) page(activity, 0)).loadListClipsFromCache("new");
		// Position 2 is the footer after the two clips.
		final View footer = list.getAdapter().getView(2, null, list);
		footer.findViewById(R.id.txt_footer_load_more).performClick();
		// The last page hides both the load-more text and its spinner.
		AppTestSupport.waitFor("page one", () -> footer.findViewById(R.id.txt_footer_load_more)
				.getVisibility() == View.GONE && footer.findViewById(R.id.prg_comment_load_more)
				.getVisibility() == View.GONE);
		// The fetched page replaced the cached rows rather than adding to them: 2 clips plus the
		// footer.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void aTurnedScreenLoadsEachTabAgain() {
		// recreate destroys the activity and builds a new instance, as a configuration change
		// does, so the new instance must load each tab itself.
		ActivityController<ClipListActivity> screen = build("1", "Football").recreate();
		ListView list = tab(screen.get(), 0, 5);
		assertEquals("Funny fan moments", text(list.getChildAt(0), R.id.txt_title));
		assertEquals("Keeper saves", text(tab(screen.get(), 1, 5).getChildAt(0), R.id.txt_title));
	}

	@Test
	public void anAnswerForAScreenLeftMeanwhileIsDropped() {
		ActivityController<ClipListActivity> left = build("1", "Football");
		ListView list = tab(left.get(), 0, 5);
		list.getAdapter().getView(5, null, list).findViewById(R.id.txt_footer_load_more)
				.performClick();
		// The screen is left and destroyed while the load-more request is still running.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// The answer to the load-more tap comes in while another screen loads.
		assertEquals("Funny fan moments", text(firstTab("1", "Football", 5).getChildAt(0),
				R.id.txt_title));
	}
}
