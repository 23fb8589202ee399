// Stand-in for Google Analytics v2: a tracker whose views go nowhere.
package com.google.analytics.tracking.android;

public class Tracker {

	public void trackView(String screenName) {
	}
}
