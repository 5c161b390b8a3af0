/*
 * Stand-in for play-services-auth's GoogleAuthUtil, with the two calls the real
 * google-api-client-android GoogleAccountCredential makes. The only account on this stand-in
 * "device" is the one GoogleSignIn signs in (system property "mydarling.signin.account"): for it,
 * getToken answers "stand-in-token:" + account name; for any other name it throws
 * GoogleAuthException("BadUsername"). Tokens hold no state, so clearToken has nothing to clear.
 */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.IOException;

public final class GoogleAuthUtil {
	public static final String TOKEN_PREFIX = "stand-in-token:";

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null || !accountName.equals(GoogleSignIn.configuredAccount()))
			throw new GoogleAuthException("BadUsername");
		return TOKEN_PREFIX + accountName;
	}

	public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
	}
}
