/*
 * Gives player screens one failure path for the YouTube player. A recoverable initialisation error
 * opens the library's dialog under a fixed request code, and the result of that request starts
 * initialisation again with the same key, through the provider that the subclass returns. Any
 * other error shows a long toast with the reason.
 */
package com.taltavia.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import garrodor.funnysports.hotsexyvideo.R;

/**
 * A player screen that recovers from a failed player initialisation: a recoverable error shows
 * its dialog, and when that dialog's request comes back the player is initialised again.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener {

	/**
	 * Ties the error dialog to onActivityResult; any other request code passes without a new
	 * attempt.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, "The player could not start (" + errorReason + ")",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Initialises again whatever the result code, with this activity as listener, so a
			// second failure comes back to onInitializationFailure.
			getYouTubePlayerProvider().initialize(
					getResources().getString(R.string.youtube_key), this);
		}
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
