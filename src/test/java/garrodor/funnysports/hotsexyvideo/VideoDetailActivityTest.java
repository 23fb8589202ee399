/*
 * Tests the video screen. open builds it from the same extras that a clip list sends, shown reads
 * a label, and rows waits for a list that has a header row and a footer. The tests cover a video's
 * details, view counting, comments with avatars and paging, related clips and sharing. They also
 * cover a service clip with its relate id, and the info, comment-panel and fullscreen toggles of a
 * clip without comments.
 */
package garrodor.funnysports.hotsexyvideo;

import static garrodor.funnysports.hotsexyvideo.MTubeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

	/** Opens the video screen with the extras that a list of clips gives it. */
	static VideoDetailActivity open(String videoId, String name, Intent extras) {
		// putExtras comes last, so a caller can add or override extras such as relate_id and
		// is_youtube.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
				.putExtra("video_id", videoId).putExtra("video_name", name)
				.putExtra("video_link", "http://www.youtube.com/watch?v=" + videoId)
				.putExtras(extras);
		return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
	}

	static String shown(VideoDetailActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The rows of a list with a header, once it holds that many. */
	static ListView rows(VideoDetailActivity screen, int id, final int count) {
		final ListView list = (ListView) screen.findViewById(id);
		// count rows plus the header and footer give count + 2 items, and count + 1 children means
		// the header and every data row are laid out. For example, 5 comments wait for 7 items and
		// 6 children.
		AppTestSupport.waitFor(count + " rows", () -> list.getAdapter().getCount() == count + 2
				&& list.getChildCount() >= count + 1);
		return list;
	}

	@Test
	public void aYouTubeVideoShowsItsDetailsCommentsAndRelatedClips() throws Exception {
		// Read before opening, since opening counts a view; the later wait expects exactly one
		// more.
		int views = AppTestSupport.videoDetails("aX3kP9qLm2Z").getInt("viewCount");
		final VideoDetailActivity screen = open("aX3kP9qLm2Z", "Top 10 goals of the season",
				new Intent());

		// A comment count of 7 showing is the sign that the details have arrived.
		AppTestSupport.waitFor("the details", () -> "7".equals(shown(screen, R.id.txt_comment_count)));
		assertEquals("The best strikes from this year.", shown(screen, R.id.txt_description));
		assertEquals("410", shown(screen, R.id.txt_like_count));
		// The view is counted on the server asynchronously, so the feed is polled rather than read
		// once.
		AppTestSupport.waitFor("the view counted", () -> AppTestSupport
				.videoDetails("aX3kP9qLm2Z").optInt("viewCount") == views + 1);

		// The first page holds 5 of the 7 comments; the header at child 0 shows the total.
		ListView comments = rows(screen, R.id.ls_comment, 5);
		assertEquals("COMMENTS . 7", text(comments.getChildAt(0), R.id.txt_comment_count));
		assertEquals("Carla Diaz", text(comments.getChildAt(1), R.id.txt_nick_name));
		assertEquals("Where is the bicycle kick?", text(comments.getChildAt(1), R.id.txt_comment));
		assertEquals("Great compilation, thanks.", text(comments.getChildAt(5), R.id.txt_comment));
		final ImageView avatar = (ImageView) comments.getChildAt(1).findViewById(R.id.img_avatar);
		AppTestSupport.waitFor("an avatar", () -> avatar.getDrawable() != null);
		// Carla's row, recycled for Bob while Carla's avatar is asked for again, shows only Bob's.
		Bitmap carla = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		// Rebinds row 1 to its own data, asking for Carla's avatar again, then rebinds the same
		// view to row 2 before any answer comes; the image must be cleared at once.
		comments.getAdapter().getView(1, comments.getChildAt(1), comments);
		comments.getAdapter().getView(2, comments.getChildAt(1), comments);
		assertNull(avatar.getDrawable());
		// Half a second more lets both avatar answers land, so the check also covers Carla's
		// answer arriving after Bob's.
		final long settled = System.currentTimeMillis() + 500;
		AppTestSupport.waitFor("both answers", () -> avatar.getDrawable() != null
				&& System.currentTimeMillis() > settled);
		assertNotSame(carla, ((BitmapDrawable) avatar.getDrawable()).getBitmap());

		// Position 6 is the footer after the header and 5 comments.
		comments.getAdapter().getView(6, null, comments).findViewById(R.id.txt_footer_load_more)
				.performClick();
		comments = rows(screen, R.id.ls_comment, 7);
		assertEquals("What a strike at number three!", text(comments.getChildAt(7), R.id.txt_comment));

		// The related list reuses the header layout, whose count label carries the section title.
		ListView related = rows(screen, R.id.ls_videos_relative, 3);
		assertEquals("RELATED CLIPS", text(related.getChildAt(0), R.id.txt_comment_count));
		assertEquals("Penalty shootout drama", text(related.getChildAt(1), R.id.txt_title));
		assertEquals("Keeper saves", text(related.getChildAt(3), R.id.txt_title));
		// Position 2 is the second related clip, which must open as a new video screen.
		related.performItemClick(related.getChildAt(2), 2, 2);
		assertEquals("cK2-vR5tY1u", AppTestSupport.waitForStarted(VideoDetailActivity.class)
				.getStringExtra("video_id"));

		screen.findViewById(R.id.btn_share).performClick();
		// Matched by action, since the share intent names no component; it must carry the video
		// link as its text.
		Intent share = AppTestSupport.waitForStarted(Intent.ACTION_SEND);
		assertEquals("http://www.youtube.com/watch?v=aX3kP9qLm2Z",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aServiceClipShowsTheServicesRelatedClips() {
		// relate_id and is_youtube false, as a clip list sends for a service clip.
		final VideoDetailActivity screen = open("hS3wX9pK4lF", "Buzzer beater compilation",
				new Intent().putExtra("relate_id", "108").putExtra("is_youtube", false));
		ListView related = rows(screen, R.id.ls_videos_relative, 2);
		assertEquals("Slam dunk contest", text(related.getChildAt(1), R.id.txt_title));
		assertEquals("0:45", text(related.getChildAt(1), R.id.txt_duration));
		assertEquals("Three point GOAL records", text(related.getChildAt(2), R.id.txt_title));
		related.performItemClick(related.getChildAt(2), 2, 2);
		// The next clip carries its own relate id and is still a service clip.
		Intent next = AppTestSupport.waitForStarted(VideoDetailActivity.class);
		assertEquals("jW5rF2qA9mN", next.getStringExtra("video_id"));
		assertEquals("110", next.getStringExtra("relate_id"));
		assertFalse(next.getBooleanExtra("is_youtube", true));

		// Comments load for a service clip too: one comment after the header.
		ListView comments = rows(screen, R.id.ls_comment, 1);
		assertEquals("That last shot was unreal.", text(comments.getChildAt(1), R.id.txt_comment));
	}

	@Test
	public void theVideoInfoAndTheCommentPanelOpenAndCloseWithoutComments() {
		// This clip's owner hides its statistics: the details come without a view count.
		final VideoDetailActivity screen = open("iU8eD1oG7cV", "Slam dunk contest", new Intent());
		final TextView description = (TextView) screen.findViewById(R.id.txt_description);
		AppTestSupport.waitFor("the description and counts", () -> description
				.getVisibility() == View.VISIBLE && shown(screen, R.id.txt_like_count).length() > 0);
		// The count reads 0 because this clip has no comments.
		assertEquals("0", shown(screen, R.id.txt_comment_count));
		// A tap on the info area toggles the description between 3 and 100 lines.
		assertEquals(3, description.getMaxLines());
		screen.findViewById(R.id.layout_video_info).performClick();
		assertEquals(100, description.getMaxLines());
		screen.findViewById(R.id.layout_video_info).performClick();
		assertEquals(3, description.getMaxLines());

		View panel = screen.findViewById(R.id.layout_comment);
		// The comment panel takes the player's place and gives it back on cancel.
		screen.findViewById(R.id.btn_comment).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.player).getVisibility());
		screen.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.player).getVisibility());

		// The player's fullscreen button gives it the whole screen, and back.
		screen.onFullscreen(true);
		assertEquals(View.GONE, screen.findViewById(R.id.other_views).getVisibility());
		screen.onFullscreen(false);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.other_views).getVisibility());

		// This clip has no comments: an empty page hides the load-more footer.
		ListView comments = (ListView) screen.findViewById(R.id.ls_comment);
		// Position 1 is the footer, right after the header, as there are no comments.
		final View footer = comments.getAdapter().getView(1, null, comments);
		AppTestSupport.waitFor("no comments", () -> footer.getVisibility() == View.GONE);
	}
}
