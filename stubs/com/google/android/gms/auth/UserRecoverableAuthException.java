/*
 * Stand-in for play-services-auth's UserRecoverableAuthException, as the real
 * google-api-client-android GoogleAccountCredential refers to it: a token failure the user can
 * resolve through the intent. The stand-in GoogleAuthUtil never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent == null ? null : new Intent(intent);
	}
}
