// Stand-in for Google Play services auth: hands out "standin.<account>" tokens, which the replacement server accepts.
package com.google.android.gms.auth;

import java.io.IOException;

import android.content.Context;

public class GoogleAuthUtil {

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null || accountName.length() == 0)
			throw new GoogleAuthException("No account name");
		return "standin." + accountName;
	}
}
