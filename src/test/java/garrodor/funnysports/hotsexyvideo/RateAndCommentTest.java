/*
 * Tests the video screen's actions that need a chosen account: a like and a comment. An action
 * first starts an account picker for a result, and pickAccount answers it so that the pending
 * action goes on. commentsIn is the condition for knowing that the details and the comment list
 * have settled after each reload.
 */
package garrodor.funnysports.hotsexyvideo;

import static garrodor.funnysports.hotsexyvideo.MTubeActivityTest.text;
import static garrodor.funnysports.hotsexyvideo.VideoDetailActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateAndCommentTest {

	/** Answers the account picker that the pending action opened. */
	static void pickAccount(VideoDetailActivity screen) {
		// Takes the picker's launch off the queue and returns RESULT_OK with an account name, as
		// the picker would.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "tester@example.com"));
	}

	/** Whether the details are in and the comments that they count too. */
	static boolean commentsIn(VideoDetailActivity screen) {
		// Settled means the like count is shown and the loaded comments number exactly what the
		// count label says; for example, a label of 7 needs 7 comments in listComment.
		String count = shown(screen, R.id.txt_comment_count);
		// The length checks come first, so parseInt never sees an empty string.
		return shown(screen, R.id.txt_like_count).length() > 0 && count.length() > 0
				&& screen.listComment.size() == Integer.parseInt(count);
	}

	static VideoDetailActivity openLastMinuteGoal() {
		final VideoDetailActivity screen = VideoDetailActivityTest.open("cK2-vR5tY1u",
				"Last minute goal", new Intent());
		AppTestSupport.waitFor("the details and comments", () -> commentsIn(screen));
		return screen;
	}

	@Test
	public void aLikeRaisesTheCountAndACommentShowsInTheReloadedComments() throws Exception {
		final VideoDetailActivity screen = openLastMinuteGoal();
		// Read from the server before the tap, so the check does not depend on what earlier tests
		// did to this video.
		final int likes = AppTestSupport.videoDetails("cK2-vR5tY1u").getInt("likeCount");

		screen.findViewById(R.id.btn_like).performClick();
		pickAccount(screen);
		// The like reloads the details and comments; they are in before the comment is sent.
		AppTestSupport.waitFor("the like", () -> shown(screen, R.id.txt_like_count)
				.equals("" + (likes + 1)) && commentsIn(screen));
		// The server's count rose too, not only the label.
		assertEquals(likes + 1, AppTestSupport.videoDetails("cK2-vR5tY1u").getInt("likeCount"));

		((EditText) screen.findViewById(R.id.edt_comment_content)).setText("Sent from the test");
		// No picker is answered here: the account chosen for the like is used for the comment as
		// well.
		screen.findViewById(R.id.btn_send).performClick();
		final ListView comments = (ListView) screen.findViewById(R.id.ls_comment);
		// Row 0 is the header, so the new comment must show at row 1; more than two children means
		// the header, the new comment and at least one more row.
		AppTestSupport.waitFor("the new comment", () -> commentsIn(screen)
				&& comments.getChildCount() > 2 && "Sent from the test".equals(
						text(comments.getChildAt(1), R.id.txt_comment)));
		assertEquals("tester@example.com", text(comments.getChildAt(1), R.id.txt_nick_name));
	}

	@Test
	public void anEmptyCommentIsRefused() {
		final VideoDetailActivity screen = openLastMinuteGoal();
		// Sending with an empty text still goes through the picker first; the refusal shows as a
		// toast with the comment_fail text.
		screen.findViewById(R.id.btn_send).performClick();
		pickAccount(screen);
		final String fail = screen.getResources().getString(R.string.comment_fail);
		AppTestSupport.waitFor("the refusal", () -> fail.equals(ShadowToast.getTextOfLatestToast()));
	}
}
