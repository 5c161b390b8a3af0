/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth): makes the sign-in intent
 * (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

public class GoogleSignInClient {
	GoogleSignInClient() {
	}

	/**
	 * The intent to start for a result. It names the account that signs in (GoogleSignIn's
	 * setting) under AccountManager.KEY_ACCOUNT_NAME; the sign-in answers with it as result data.
	 */
	public Intent getSignInIntent() {
		Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, GoogleSignIn.configuredAccount());
		return intent;
	}
}
