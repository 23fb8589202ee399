/*
 * Shared waiting helpers for the Robolectric tests. waitFor alternates between running the paused
 * main looper and sleeping, so that answers from background threads get delivered. The
 * waitForStarted overloads build on it to catch an activity launch recorded by the shadow
 * application. videoDetails reads a video's current details from the server, so tests can compare
 * counts before and after an action.
 */
package garrodor.funnysports.hotsexyvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the app waits on the replacement server and its own threads. */
public class AppTestSupport {

	/**
	 * Gives up after 20 seconds of wall-clock time and fails with the given description. The
	 * condition is tested only after a looper step, so at least one step always runs, even when
	 * the condition already holds.
	 */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Advances the looper clock by 20 ms and runs whatever falls due; the real sleep below
			// then gives background threads time to progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the app starts an activity of that class, and takes its intent. */
	public static Intent waitForStarted(Class<?> activity) {
		return waitForStarted(activity.getName());
	}

	/** Waits until the app starts an activity of that class name or for that action. */
	public static Intent waitForStarted(final String classOrAction) {
		final Application app = RuntimeEnvironment.getApplication();
		waitFor(classOrAction + " to start", () -> {
			// peek leaves the launch queued while waiting, and only the oldest queued launch is
			// examined. Any earlier launch must therefore already have been taken off the queue.
			// Matching by action covers implicit intents that name no component.
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && (classOrAction.equals(next.getAction())
					|| next.getComponent() != null
					&& next.getComponent().getClassName().equals(classOrAction));
		});
		// Takes the matched intent off the queue, so a later call sees only later launches.
		return shadowOf(app).getNextStartedActivity();
	}

	/** What the replacement server's details feed says of a video now. */
	public static JSONObject videoDetails(String videoId) {
		try (InputStream in = new URL("http://gdata.youtube.com/feeds/api/videos/" + videoId
				+ "?v=2&alt=jsonc").openStream()) {
			// The \\A delimiter makes the scanner return the whole stream as one token; the fields
			// the tests read sit under the top-level data object.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
					.getJSONObject("data");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
