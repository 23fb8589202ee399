// Stand-in for Google Play services common: a plain dialog saying Play services are not available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;

public class GooglePlayServicesUtil {

	public static AlertDialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error code " + errorCode + ")")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
