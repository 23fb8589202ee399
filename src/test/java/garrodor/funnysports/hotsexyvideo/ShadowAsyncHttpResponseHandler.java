/*
 * Robolectric shadow that pins every response handler in a static set from construction until its
 * finish message has been handled. The constructor shadow runs the real constructor before adding
 * the handler. handleMessage forwards to the real method before the removal, so the handler stays
 * reachable through its own finish callback.
 */
package garrodor.funnysports.hotsexyvideo;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host side: android-async-http 1.4.4 holds each response handler only weakly once its request
 * has run, so a garbage collection before the main looper delivers the answer drops it (a known
 * fault of that release). Here the main looper runs only when a test idles it, which makes that
 * window wide; this keeps each handler reachable until its finish message is delivered.
 */
@Implements(AsyncHttpResponseHandler.class)
public class ShadowAsyncHttpResponseHandler {

	private static final int FINISH_MESSAGE = 3;
	/**
	 * Synchronized, since additions and removals may come from different threads.
	 */
	private static final Set<Object> pending = Collections.synchronizedSet(new HashSet<Object>());

	@RealObject
	private AsyncHttpResponseHandler real;

	@Implementation
	protected void __constructor__() {
		// Runs the real constructor, so the handler is set up as usual before it is pinned.
		Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
		pending.add(real);
	}

	@Implementation
	protected void handleMessage(Message msg) {
		// @Direct calls the real handleMessage and bypasses this shadow, so the call does not come
		// back here.
		reflector(HandlerReflector.class, real).handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			pending.remove(real);
		}
	}

	@ForType(AsyncHttpResponseHandler.class)
	interface HandlerReflector {
		@Direct
		void handleMessage(Message msg);
	}
}
