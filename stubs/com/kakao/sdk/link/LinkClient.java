/*
 * Stand-in for the Kakao SDK's LinkClient (Kakao link sharing), reduced to a text message: the
 * callback gets a LinkResult whose intent is an ACTION_SEND text/plain intent for the KakaoTalk
 * package, or, when no installed activity of that package takes it, an ActivityNotFoundException.
 */
package com.kakao.sdk.link;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.kakao.sdk.link.model.LinkResult;

import kotlin.jvm.functions.Function2;

public class LinkClient {
	public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

	private static final LinkClient INSTANCE = new LinkClient();

	public static LinkClient getInstance() {
		return INSTANCE;
	}

	/** Shares text through KakaoTalk; callback.invoke(result, error) gets exactly one non-null. */
	public void defaultTemplate(Context context, String text,
			Function2<? super LinkResult, ? super Throwable, ?> callback) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage(KAKAOTALK_PACKAGE);
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
			callback.invoke(null, new ActivityNotFoundException("KakaoTalk is not installed"));
		else
			callback.invoke(new LinkResult(intent), null);
	}
}
