/*
 * Holds the AdMob settings as one value: the two unit ids and the use flag are fixed by the
 * constructor, while the interstitial and banner flags can still change. UtilsMethod writes each
 * field to its own preference key and builds a new object from them on every read.
 */
package com.taltavia.Objects;

/**
 * The AdMob settings: the banner and interstitial unit ids, whether AdMob is used at all, and
 * whether its interstitial and banner are shown.
 */
public class ItemAdmob {

	private String adId;
	private String adIdInterstitial;
	private boolean adUse;
	private boolean adInterstitial;
	private boolean adBanner;

	/**
	 * The arguments come in this order: banner unit id, interstitial unit id, then the use,
	 * interstitial and banner flags.
	 */
	public ItemAdmob(String adId, String adIdInterstitial, boolean adUse,
			boolean adInterstitial, boolean adBanner) {
		this.adId = adId;
		this.adIdInterstitial = adIdInterstitial;
		this.adUse = adUse;
		this.adInterstitial = adInterstitial;
		this.adBanner = adBanner;
	}

	public String getAdId() {
		return adId;
	}

	public String getAdIdInterstitial() {
		return adIdInterstitial;
	}

	public boolean getAdUse() {
		return adUse;
	}

	public boolean getAdInterstitial() {
		return adInterstitial;
	}

	public void setAdInterstitial(boolean adInterstitial) {
		this.adInterstitial = adInterstitial;
	}

	public boolean getAdBanner() {
		return adBanner;
	}

	public void setAdBanner(boolean adBanner) {
		this.adBanner = adBanner;
	}
}
