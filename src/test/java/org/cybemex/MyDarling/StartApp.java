/*
 * Boots the app in Robolectric with native graphics and launches the splash activity. It polls for
 * the activity the splash starts and builds that activity from the same intent. It then prints the
 * visible view tree and renders the decor view into a PNG. main runs the single test through
 * JUnitCore so it can be launched as a plain program, and exits with 0 on success or 1 on any
 * failure.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric: launches the launcher activity MyDarlingIntro, waits for its splash
 * task to start the next screen, opens that screen, prints its texts and saves target/screenshot.png.
 * Run with "mvn -q test-compile exec:java" (or "mvn test -Dtest=StartApp"); plain "mvn test" skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) {
        // Failures are printed as full stack traces because runClasses attaches no listener that
        // would report them.
        org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.boot();
        Activity intro = Robolectric.buildActivity(MyDarlingIntro.class).setup().get();
        System.out.println("started " + intro.getClass().getSimpleName());
        Intent next = null;
        // Polls every 100 ms for up to 100 tries, about ten seconds in real time, because the next
        // activity is started after a delay and not during setup.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = Shadows.shadowOf(intro).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("MyDarlingIntro started no activity");
        System.out.println("MyDarlingIntro started " + next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        // Runs posted main-looper work for up to three seconds of simulated time, so layout and
        // delayed view updates finish before the tree is printed and drawn.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        dump(screen.getWindow().getDecorView(), "");
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and in native graphics mode draw writes
        // real pixels into it.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screenshot.png " + bmp.getWidth() + "x" + bmp.getHeight());
    }

    static void dump(View v, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree. TextViews
        // also print their text, and each level of nesting adds two spaces.
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(indent + v.getClass().getSimpleName()
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
