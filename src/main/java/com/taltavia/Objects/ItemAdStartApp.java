/*
 * Holds the StartApp ad settings that UtilsMethod saves to preferences and reads back. The two ids
 * come in through the constructor and cannot change afterwards, while each display mode is a
 * separate flag set later. The flags are plain booleans, so a new object has every mode off until
 * a setter turns it on.
 */
package com.taltavia.Objects;

/**
 * The StartApp settings: its app and developer ids and which of its ads are shown. Every mode is
 * off until set.
 */
public class ItemAdStartApp {

	private String adId;
	private String adDevId;
	private boolean adUse;
	private boolean adSplash;
	private boolean adExitModeBack;
	private boolean adExitModeHome;
	private boolean adInterstitial;
	private boolean adBanner;
	private boolean adNative;
	private boolean adSlider;

	/**
	 * Sets only the ids; getStartAppConfig calls every flag setter after this, so an object read
	 * from preferences carries all the saved flags.
	 */
	public ItemAdStartApp(String adId, String adDevId) {
		this.adId = adId;
		this.adDevId = adDevId;
	}

	public String getAdId() {
		return adId;
	}

	public String getAdDevId() {
		return adDevId;
	}

	/**
	 * adUse is the master switch; AdsTest sets it together with adBanner to get a StartApp banner.
	 */
	public boolean getAdUse() {
		return adUse;
	}

	public void setAdUse(boolean adUse) {
		this.adUse = adUse;
	}

	public boolean getAdSplash() {
		return adSplash;
	}

	public void setAdSplash(boolean adSplash) {
		this.adSplash = adSplash;
	}

	public boolean getAdExitModeBack() {
		return adExitModeBack;
	}

	public void setAdExitModeBack(boolean adExitModeBack) {
		this.adExitModeBack = adExitModeBack;
	}

	public boolean getAdExitModeHome() {
		return adExitModeHome;
	}

	public void setAdExitModeHome(boolean adExitModeHome) {
		this.adExitModeHome = adExitModeHome;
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

	public boolean getAdNative() {
		return adNative;
	}

	public void setAdNative(boolean adNative) {
		this.adNative = adNative;
	}

	public boolean getAdSlider() {
		return adSlider;
	}

	public void setAdSlider(boolean adSlider) {
		this.adSlider = adSlider;
	}
}
