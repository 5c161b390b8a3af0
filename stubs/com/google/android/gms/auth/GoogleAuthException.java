/*
 * Stand-in for play-services-auth's GoogleAuthException, as the real google-api-client-android
 * GoogleAccountCredential refers to it: a failure to get an OAuth token.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}
