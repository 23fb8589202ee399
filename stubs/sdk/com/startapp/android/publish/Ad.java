// Stand-in for the StartApp SDK: base of its ad objects; loads report on the main looper that no ad came.
package com.startapp.android.publish;

import android.os.Handler;
import android.os.Looper;

public class Ad {

	protected void reportNoAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveAd(Ad.this);
			}
		});
	}
}
