// Stand-in for the YouTube Android Player API: an empty player view whose player plays nothing but reports as if it did.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Player player = new Player();

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
			}
		});
	}

	private class Player implements YouTubePlayer {

		private OnFullscreenListener fullscreenListener;
		private PlayerStateChangeListener stateListener;
		private PlaybackEventListener playbackListener;
		private int flags;

		// Posted: the app sets its state listener after cueing. Read when the report runs.
		public void cueVideo(final String videoId) {
			handler.post(new Runnable() {
				public void run() {
					if (stateListener != null)
						stateListener.onLoading();
					if (stateListener != null)
						stateListener.onLoaded(videoId);
				}
			});
		}

		public void play() {
			if (stateListener != null)
				stateListener.onVideoStarted();
			if (playbackListener != null)
				playbackListener.onPlaying();
		}

		public void setOnFullscreenListener(OnFullscreenListener listener) {
			fullscreenListener = listener;
		}

		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}

		public void addFullscreenControlFlag(int flag) {
			flags |= flag;
		}

		public int getFullscreenControlFlags() {
			return flags;
		}

		public void setFullscreenControlFlags(int flags) {
			this.flags = flags;
		}
	}
}
