package org.cybemex.MyDarling;

import android.view.LayoutInflater;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

/**
 * Inflates the back dialog layout and starts a native ad request; the loaded ad goes to
 * ExitDialogAdLoadedListener along with this runnable.
 */
public final class BackDialogAdRunnable implements Runnable {
    public final MyDarlingBaseFragment fragment;

    public BackDialogAdRunnable(MyDarlingBaseFragment f) {
        super();
        fragment = f;
    }

    @Override
    public final void run() {
        // Assigned before loadAd so the view exists by the time the ad callback runs.
        fragment.exitDialogView = LayoutInflater.from(fragment.getApplicationContext())
                .inflate(R.layout.back_dialog, null);

        AdLoader.Builder builder = new AdLoader.Builder(fragment.getApplicationContext(),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        builder.forNativeAd(new ExitDialogAdLoadedListener(BackDialogAdRunnable.this));

        AdLoader adLoader = builder.build();

        AdRequest adRequest = new AdRequest.Builder().build();

        adLoader.loadAd(adRequest);
    }
}
