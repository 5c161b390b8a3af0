/*
 * Dialog button listener that settles a WebView JavaScript dialog's JsResult, cancelling it for
 * mode 0 and confirming it for any other mode.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final JsResult result;

    public JsDialogClickListener(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The pressed button index is ignored, so the mode fixed at construction alone decides,
        // and each button needs its own listener instance.
        switch (this.mode) {
            case 0:
                this.result.cancel();
                return;
            default:
                this.result.confirm();
                return;
        }
    }
}
