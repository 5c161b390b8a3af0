package org.cybemex.MyDarling;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import unnamed.BackgroundTask;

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
        // A thread left over from the previous test that asks a provider between Robolectric's reset and
        // this test's start has it created on the previous application (with its database) and kept.
        try {
            Field cache = ShadowContentResolver.class.getDeclaredField("providers");
            cache.setAccessible(true);
            Map<?, ?> providers = (Map<?, ?>) cache.get(null);
            Application app = RuntimeEnvironment.getApplication();
            synchronized (providers) {
                providers.values().removeIf(p -> {
                    Context c = ((ContentProvider) p).getContext();
                    return c instanceof Application && c != app;
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The system keeps the battery's state as a sticky broadcast; WorkManager reads it for the worker's
        // battery-not-low constraint.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Robolectric.setupContentProvider(InitializationProvider.class, "org.cybemex.MyDarling.androidx-startup");
    }

    /**
     * Lets what the test set going in the background end within the test (Robolectric runs the next
     * test in the same JVM): the app's BackgroundTasks (not the splash's three-second wait, which does
     * nothing once the splash has gone on), the diary lists' DiaryLoadThreads and the work WorkManager
     * runs, whose steps pass through the main looper.
     */
    public static void settle() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof BackgroundTask && ((BackgroundTask) t).taskType != 5 || t instanceof DiaryLoadThread)
                t.join(10000);
        WorkManagerImpl wm = WorkManagerImpl.getInstance();
        int quiet = 0;
        for (int i = 0; quiet < 3 && i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            boolean idle = wm == null || !wm.getProcessor().hasWork()
                    && !wm.getWorkTaskExecutor().getSerialTaskExecutor().hasPendingTasks()
                    && idle(wm.getConfiguration().getTaskExecutor()) && idle(wm.getConfiguration().getExecutor());
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(10);
        }
        if (quiet < 3) throw new AssertionError("the background work did not end");
    }

    private static boolean idle(Executor executor) {
        return !(executor instanceof ThreadPoolExecutor)
                || ((ThreadPoolExecutor) executor).getActiveCount() == 0 && ((ThreadPoolExecutor) executor).getQueue().isEmpty();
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
