// Stand-in for the StartApp SDK: a full-screen ad that never arrives; lifecycle calls do nothing.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Bundle;

public class StartAppAd extends Ad {

	// Built in activity field initialisers, so the context is only kept, never used.
	private final Context context;

	public StartAppAd(Context context) {
		this.context = context;
	}

	public static void init(Context context, String devId, String appId) {
	}

	public void loadAd(AdEventListener listener) {
		reportNoAd(listener);
	}

	public void showAd() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
