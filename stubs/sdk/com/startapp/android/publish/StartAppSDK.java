// Stand-in for the StartApp SDK: initialisation, which has nothing to set up here.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String devId, String appId) {
	}
}
