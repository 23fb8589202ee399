/*
 * Supplies the token for the posting task by asking GoogleAuthUtil directly, from the background
 * thread, for the stored email and scope. An error the user can resolve is passed to the activity.
 * Every auth failure returns null, which the base task turns into a false result and the matching
 * failure callback.
 */
package com.taltavia.youtube;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

import garrodor.funnysports.hotsexyvideo.VideoDetailActivity;

/**
 * Gets the token while the activity is in front, so that an error the user can fix goes to the
 * activity's handleException.
 */
public class GetNameInForeground extends AbstractGetNameTask {

	public GetNameInForeground(VideoDetailActivity activity, String email,
			String scope, String videoId, String title, String content) {
		super(activity, email, scope, videoId, title, content);
	}

	@Override
	protected String fetchToken() throws IOException {
		try {
			// This call blocks on the network, which is allowed here because fetchToken runs
			// inside doInBackground.
			return GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
		} catch (UserRecoverableAuthException e) {
			// Also a GooglePlayServicesAvailabilityException: the activity offers the fix.
			mActivity.handleException(e);
		} catch (GoogleAuthException e) {
			// Any other failure gives no token, and nothing is sent.
			e.printStackTrace();
		}
		return null;
	}
}
