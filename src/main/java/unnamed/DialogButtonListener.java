package unnamed;

import android.content.DialogInterface;

import org.cybemex.MyDarling.DialogActivity;

/**
 * Closing buttons of the widget pop-up dialogs: 0 confirm of the unknown-contact notice, 1 cancel
 * of the call question, 2 cancel of the message input. Each closes the dialog activity.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final DialogActivity activity;
    public final int code;

    public DialogButtonListener(DialogActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
