// Stand-in for Google Mobile Ads (Play services): ad callbacks, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
