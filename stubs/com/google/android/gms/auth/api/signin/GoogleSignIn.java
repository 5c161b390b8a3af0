/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), used instead of the Play
 * services sign-in. The account that signs in is the one named by the system property
 * "mydarling.signin.account" (default "user@example.com"). The sign-in intent carries that name
 * under AccountManager.KEY_ACCOUNT_NAME, and the result data of the sign-in is read back the same
 * way: a name gives a completed Task with that account, no data or no name a failed Task
 * (ApiException, SIGN_IN_CANCELLED 12501).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
	public static final String ACCOUNT_PROPERTY = "mydarling.signin.account";
	public static final String DEFAULT_ACCOUNT = "user@example.com";
	static final String ACCOUNT_TYPE = "com.google";
	static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	private static final int SIGN_IN_CANCELLED = 12501;

	private GoogleSignIn() {
	}

	public static String configuredAccount() {
		return System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT);
	}

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		if (name == null)
			return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
		return Tasks.forResult(new GoogleSignInAccount(name));
	}
}
