/*
 * Stand-in for the Kakao SDK's LinkResult: the result of a share request, holding the intent that
 * hands the message to KakaoTalk.
 */
package com.kakao.sdk.link.model;

import android.content.Intent;

public class LinkResult {
	private final Intent intent;

	public LinkResult(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
