package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the app's dialogs (and the single confirm button of the backup location help,
 * code 16). code only tells the dialogs apart; every code closes its dialog and nothing else.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int code;

    public CancelClickListener(int code) {
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
