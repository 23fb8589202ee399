// Stand-in for the StartApp SDK: an empty banner view that showBanner and hideBanner make visible or invisible.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {

	public Banner(Context context) {
		super(context);
	}

	public void showBanner() {
		setVisibility(VISIBLE);
	}

	public void hideBanner() {
		setVisibility(INVISIBLE);
	}
}
