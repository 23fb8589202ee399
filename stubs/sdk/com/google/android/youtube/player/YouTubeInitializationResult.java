// Stand-in for the YouTube Android Player API: why a player could not start, with a plain dialog about it.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;

public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED,
	NETWORK_ERROR, INTERNAL_ERROR, UNKNOWN_ERROR;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED
				|| this == SERVICE_DISABLED;
	}

	public AlertDialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("The YouTube player is not available (" + name() + ")")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
