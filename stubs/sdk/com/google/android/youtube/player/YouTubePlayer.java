// Stand-in for the YouTube Android Player API: the player interface and its listener types.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;
	int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 2;

	void cueVideo(String videoId);

	void play();

	void setOnFullscreenListener(OnFullscreenListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void addFullscreenControlFlag(int flag);

	int getFullscreenControlFlags();

	void setFullscreenControlFlags(int flags);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	enum ErrorReason {
		NETWORK_ERROR, NOT_PLAYABLE, USER_DECLINED_RESTRICTED_CONTENT, UNKNOWN
	}
}
