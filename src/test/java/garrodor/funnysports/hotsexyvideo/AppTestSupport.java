package garrodor.funnysports.hotsexyvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app waits on the replacement server and its own threads. */
public class AppTestSupport {

	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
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
	public static Intent waitForStarted(final Class<?> activity) {
		final Application app = RuntimeEnvironment.getApplication();
		waitFor(activity.getSimpleName() + " to start", () -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(activity.getName());
		});
		return shadowOf(app).getNextStartedActivity();
	}
}
