// Stand-in for Google Mobile Ads (Play services): the banner size constant the app passes to AdView.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
