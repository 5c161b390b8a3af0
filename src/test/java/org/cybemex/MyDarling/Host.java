package org.cybemex.MyDarling;

import androidx.startup.InitializationProvider;
import org.robolectric.Robolectric;

/**
 * What the device does before the app's code runs: Robolectric creates manifest providers only when
 * they are first used, so the androidx-startup provider that the manifest declares (it initialises
 * WorkManager) is created here, as a device creates it at process start.
 */
public final class Host {
    private Host() {
    }

    public static void boot() {
        Robolectric.setupContentProvider(InitializationProvider.class, "org.cybemex.MyDarling.androidx-startup");
    }
}
