package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of the diary body. The body handles its keys itself; returning false also lets the
 * Back key reach DiaryEdit.onKeyDown, which asks before leaving.
 */
public final class KeyListener implements View.OnKeyListener {

    public KeyListener() {
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
