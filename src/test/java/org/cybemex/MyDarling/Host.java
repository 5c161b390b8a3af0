package org.cybemex.MyDarling;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import java.util.Map;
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
        // Each test gets a new application, but the libraries' singletons are static and would keep the
        // previous test's (its context, preferences and database): a new process starts without them.
        forget(AppInitializer.class, "sInstance");
        forget(WorkManagerImpl.class, "sDelegatedInstance");
        forget(WorkManagerImpl.class, "sDefaultInstance");
        // FileProvider keeps each authority's folders (the previous test's temporary ones) the same way.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "org.cybemex.MyDarling.androidx-startup");
    }

    private static void forget(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
