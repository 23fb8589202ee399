// Stand-in for the StartApp SDK: native ads that never arrive; the list of them is always empty.
package com.startapp.android.publish.nativead;

import java.util.ArrayList;

import android.content.Context;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;

public class StartAppNativeAd extends Ad {

	// Built in an activity field initialiser, so the context is only kept, never used.
	private final Context context;

	public StartAppNativeAd(Context context) {
		this.context = context;
	}

	public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
		reportNoAd(listener);
	}

	public void show() {
	}

	public ArrayList<NativeAdDetails> getNativeAds() {
		return new ArrayList<NativeAdDetails>();
	}
}
