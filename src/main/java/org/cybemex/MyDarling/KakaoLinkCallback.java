/*
 * Receives the result of a link-sending call as a two-argument function. An error toasts fail;
 * otherwise the intent of a non-null LinkResult is started from host.activity.
 */
package org.cybemex.MyDarling;

import android.widget.Toast;

import com.kakao.sdk.link.model.LinkResult;

import kotlin.jvm.functions.Function2;

import unnamed.SendMessageListener;

public final class KakaoLinkCallback implements Function2 {
    public final SendMessageListener host;

    public KakaoLinkCallback(SendMessageListener host) {
        this.host = host;
    }

    @Override
    public final Object invoke(Object result, Object error) {
        LinkResult linkResult = (LinkResult)result;
        Throwable throwable = (Throwable)error;

        // The error is checked first, so a call with both values set only shows the toast, and a
        // call with both null does nothing. Null is returned because invoke must return an Object.
        if (throwable != null) {
            Toast.makeText(
                host.activity.getApplicationContext(),
                R.string.fail,
                Toast.LENGTH_LONG
            ).show();
        } else if (linkResult != null) {
            host.activity.startActivity(linkResult.getIntent());
        }

        return null;
    }
}
