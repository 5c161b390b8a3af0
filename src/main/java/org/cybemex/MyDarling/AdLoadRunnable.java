/*
 * Prepares the back dialog and starts a native ad load: run inflates back_dialog into the
 * activity's dialogView, then requests one ad whose callback goes to a NativeAdLoadedListener that
 * holds this runnable.
 */
package org.cybemex.MyDarling;

import android.view.LayoutInflater;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public final class AdLoadRunnable implements Runnable {
    public final MyDarlingBasePreference activity;

    public AdLoadRunnable(MyDarlingBasePreference activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        // With a null parent, the root layout params from the XML are not applied; dialogView is
        // set before loadAd is called.
        activity.dialogView = layoutInflater.inflate(R.layout.back_dialog, null);
        AdLoader.Builder builder = new AdLoader.Builder(activity.getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        builder.forNativeAd(new NativeAdLoadedListener(this));
        builder.build().loadAd(new AdRequest.Builder().build());
    }
}
