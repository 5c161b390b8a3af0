package unnamed;

import android.content.DialogInterface;

/**
 * Back pressed on the exit dialog of MyDarlingBase (0), MyDarlingBaseFragment (1) or
 * MyDarlingBasePreference (2): the dialog closes and the screen stays.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int code;
    public final Object owner;

    public DialogCancelListener(int code, Object owner) {
        this.code = code;
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
