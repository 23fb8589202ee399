/*
 * Tests the push path on the host. A broadcast shaped like a GCM receive intent reaches the app's
 * receiver, and the receiver starts GcmIntentService. The service's handling then posts a
 * notification or posts none, and the tests inspect the notification's content intent. Because the
 * message JSON is built by string concatenation, body must already be valid JSON members.
 */
package garrodor.funnysports.hotsexyvideo.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import garrodor.funnysports.hotsexyvideo.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

	/** Delivers a pushed message as the system does and runs the service that it starts. */
	static NotificationManager deliver(String type, String appId, String body) {
		Application app = RuntimeEnvironment.getApplication();
		String json = "{\"type\":\"" + type + "\",\"app_id\":\"" + appId
				+ "\",\"title\":\"Funny Sports\",\"message\":\"Watch this\"," + body + "}";
		// The receive action, the package category and an ordered broadcast are what the app's
		// receiver has to match.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName()).putExtra("message", json), null);
		// Broadcasts are delivered on the main looper, so it is idled before the started service
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records startService, so the service is built here and its intent is
		// handled synchronously.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static Intent opened(NotificationManager manager) {
		// Only the first posted notification is read; with nothing posted, get(0) throws.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The PendingIntent's saved intent is the one that tapping the notification would launch.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aClipMessageOpensThatVideo() {
		// A clip message: the asserted video_id equals the v value of the pushed link.
		NotificationManager manager = deliver("clip", "funnysports", "\"data\":{\"id\":\"101\","
				+ "\"name\":\"Top 10\",\"link\":\"http://www.youtube.com/watch?v=aX3kP9qLm2Z\"}");
		assertEquals(1, shadowOf(manager).size());
		Intent video = opened(manager);
		assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("aX3kP9qLm2Z", video.getStringExtra("video_id"));
	}

	@Test
	public void aMessageForAnotherAppPostsNothing() {
		// The app_id differs from the app's own, so no notification may be posted.
		NotificationManager manager = deliver("spam", "otherapp", "\"x\":0");
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void aLinkMessageOpensTheLink() {
		NotificationManager manager = deliver("link", "funnysports",
				"\"link\":\"http://example.com/promo\"");
		Intent link = opened(manager);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// A link message must open a plain view intent on exactly the pushed link.
		assertEquals("http://example.com/promo", link.getDataString());
	}
}
