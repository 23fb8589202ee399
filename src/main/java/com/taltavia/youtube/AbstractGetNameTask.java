/*
 * Builds one Atom entry per run and posts it, off the main thread and with a bearer token, to the
 * video's ratings or comments feed, then reports a single success flag back. The subclass decides
 * how the token is fetched. A null token or any IOException ends the task as a failure without a
 * further request, and the type kept from doInBackground picks the callback in onPostExecute.
 */
package com.taltavia.youtube;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import garrodor.funnysports.hotsexyvideo.R;
import garrodor.funnysports.hotsexyvideo.VideoDetailActivity;

/**
 * Sends a like, a dislike or a comment to a video on the YouTube feeds, as the account whose
 * token fetchToken gives. Run as execute(type, null, null) with type "like", "dislike" or
 * "comment"; the result goes to the activity's likeSuccess, dislikeSuccess or commentSuccess on
 * the main thread.
 */
public abstract class AbstractGetNameTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * VIDEO_ID is replaced with the video id, and the feed name is appended after the slash.
	 */
	private static final String VIDEO_URL = "https://gdata.youtube.com/feeds/api/videos/VIDEO_ID/";
	/**
	 * BODY is replaced with either a content element or a yt:rating element; the yt prefix is
	 * declared here for the rating.
	 */
	private static final String ENTRY = "<entry xmlns=\"http://www.w3.org/2005/Atom\""
			+ " xmlns:yt=\"http://gdata.youtube.com/schemas/2007\">BODY</entry>";

	protected VideoDetailActivity mActivity;
	protected String mEmail;
	protected String mScope;
	protected String mVideoId;
	protected String mContent;
	/**
	 * Kept here because onPostExecute receives only the result and still has to know which
	 * callback to call.
	 */
	private String mType = "";

	/** The comment feed takes no title, so title is not sent. */
	public AbstractGetNameTask(VideoDetailActivity activity, String email,
			String scope, String videoId, String title, String content) {
		this.mActivity = activity;
		this.mEmail = email;
		this.mScope = scope;
		this.mVideoId = videoId;
		this.mContent = content;
	}

	/** The OAuth token of the account, or null when there is none. */
	protected abstract String fetchToken() throws IOException;

	@Override
	protected Boolean doInBackground(String... params) {
		// Only params[0] is read; the other two arguments of execute are ignored.
		mType = params[0];
		try {
			// The token is fetched first, so when there is no token nothing is posted and the
			// result is false.
			String token = fetchToken();
			if (token == null) {
				return false;
			}
			String url = VIDEO_URL.replace("VIDEO_ID", mVideoId);
			String body;
			// Any type other than comment is sent as a rating whose value is the type itself, so
			// like and dislike map straight onto the rating values.
			if ("comment".equals(mType)) {
				url += "comments";
				body = "<content>" + escape(mContent) + "</content>";
			} else {
				url += "ratings";
				body = "<yt:rating value=\"" + escape(mType) + "\"/>";
			}
			return post(url, token, ENTRY.replace("BODY", body));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		// Any type other than like or dislike, comment included, reports to commentSuccess.
		if ("like".equals(mType)) {
			mActivity.likeSuccess(isSuccess);
		} else if ("dislike".equals(mType)) {
			mActivity.dislikeSuccess(isSuccess);
		} else {
			mActivity.commentSuccess(isSuccess);
		}
	}

	// True when the feed took the entry (a 2xx answer).
	private boolean post(String url, String token, String entry) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/atom+xml");
		conn.setRequestProperty("Authorization", "Bearer " + token);
		conn.setRequestProperty("GData-Version", "2");
		conn.setRequestProperty("X-GData-Key", "key="
				+ mActivity.getResources().getString(R.string.youtube_key));
		// The body is written before getResponseCode, which sends the request and waits for the
		// answer; an IOException from any of these steps reaches doInBackground's catch and
		// becomes false.
		OutputStream out = conn.getOutputStream();
		out.write(entry.getBytes("UTF-8"));
		out.close();
		int code = conn.getResponseCode();
		conn.disconnect();
		// A 201 counts as success, and so does any other 2xx code; redirects and errors count as
		// failure.
		return code >= 200 && code < 300;
	}

	private static String escape(String text) {
		// The & is replaced first so that the entities added next are not escaped again: a <
		// becomes &lt; and not &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}
}
