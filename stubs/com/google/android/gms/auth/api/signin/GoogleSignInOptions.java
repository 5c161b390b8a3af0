/*
 * Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth): what a sign-in asks for
 * (e-mail, scopes). The stand-in sign-in grants whatever is asked.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
	/**
	 * Asks for no scope here; Google Sign-In's default asks for the user's ID and basic profile.
	 */
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, new ArrayList<Scope>());

	private final boolean requestEmail;
	private final List<Scope> scopes;

	private GoogleSignInOptions(boolean requestEmail, List<Scope> scopes) {
		this.requestEmail = requestEmail;
		this.scopes = scopes;
	}

	public static final class Builder {
		private boolean requestEmail;
		private final List<Scope> scopes;

		public Builder(GoogleSignInOptions options) {
			requestEmail = options.requestEmail;
			scopes = new ArrayList<Scope>(options.scopes);
		}

		public Builder requestEmail() {
			requestEmail = true;
			return this;
		}

		public Builder requestScopes(Scope scope, Scope... more) {
			scopes.add(scope);
			scopes.addAll(Arrays.asList(more));
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(requestEmail, scopes);
		}
	}
}
