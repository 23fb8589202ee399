/*
 * Tests the search screen. A query loads results five at a time, load more adds the next page, and
 * a result opens its video. A query with no match leaves only the hidden footer. title reads the
 * adapter's items, not the laid-out rows, so results count even when they are not drawn.
 */
package garrodor.funnysports.hotsexyvideo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.taltavia.Objects.ItemClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	static String title(ListView list, int i) {
		return ((ItemClip) list.getAdapter().getItem(i)).getName();
	}

	@Test
	public void searchPagesTheMatchesAndOpensOne() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		final View loadMore = search.findViewById(R.id.txt_footer_load_more);
		EditText word = (EditText) search.findViewById(R.id.edt_search);

		// The results include a title with goals in lower case, so matching does not depend on
		// letter case.
		word.setText("GOAL");
		search.findViewById(R.id.btn_search).performClick();
		// The adapter counts the load-more footer too.
		AppTestSupport.waitFor("five results", () -> list.getAdapter().getCount() == 6
				&& loadMore.getVisibility() == View.VISIBLE);
		assertEquals("Top 10 goals of the season", title(list, 0));
		assertEquals("Three point GOAL records", title(list, 4));

		loadMore.performClick();
		// Two more results: 7 plus the footer make 8.
		AppTestSupport.waitFor("seven results", () -> list.getAdapter().getCount() == 8);
		assertEquals("Skate park session", title(list, 5));
		assertEquals("Cliff diving", title(list, 6));

		// A null row view is passed, so the click listener has to go by position alone.
		list.performItemClick(null, 6, 6);
		Intent video = AppTestSupport.waitForStarted(VideoDetailActivity.class);
		assertEquals("lZ4iH8oK2nJ", video.getStringExtra("video_id"));
		assertEquals("Cliff diving", video.getStringExtra("video_name"));

		word.setText("zebra");
		// The keyboard's search action starts a search just as the button does.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.waitFor("no result", () -> list.getAdapter().getCount() == 1
				&& loadMore.getVisibility() == View.GONE);
	}
}
