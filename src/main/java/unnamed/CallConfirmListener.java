package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.cybemex.MyDarling.DialogActivity;
import org.cybemex.MyDarling.MyDarlingCommon;
import org.cybemex.MyDarling.R;

/**
 * Confirm of the widget's "call my darling?" question: counts the call and dials the number, as
 * the widget's direct call does, then closes the dialog activity.
 */
public final class CallConfirmListener implements DialogInterface.OnClickListener {
    public final DialogActivity activity;
    public final String number;

    public CallConfirmListener(DialogActivity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            MyDarlingCommon.updateHistory(activity, 1, 0);
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            activity.startActivity(intent);
        } catch (SecurityException e) {
            // Without the call permission, as in the widget's call.
            Toast.makeText(activity, R.string.nopermission, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }
}
