package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

import org.cybemex.MyDarling.DiarySetting;
import org.cybemex.MyDarling.MyDarlingLoveday;
import org.cybemex.MyDarling.R;

/**
 * Failure end of the Google Drive backup and restore of both screens (the diary settings fragment
 * and the D-day screen). Code 0: the Google sign-in failed; 1: a Drive call of the backup failed;
 * 2: a Drive call of the restore failed. The owner's progress dialog is dismissed and the matching
 * message is shown.
 */
public final class SignInFailureListener implements OnFailureListener {
    public final DiarySetting setting;
    public final MyDarlingLoveday loveday;
    public final int code;

    public SignInFailureListener(DiarySetting setting, int code) {
        this.setting = setting;
        this.loveday = null;
        this.code = code;
    }

    public SignInFailureListener(MyDarlingLoveday loveday, int code) {
        this.setting = null;
        this.loveday = loveday;
        this.code = code;
    }

    @Override
    public final void onFailure(Exception exception) {
        Dialog progressDialog;
        Context context;
        if (setting != null) {
            progressDialog = setting.progressDialog;
            context = setting.getActivity();
        } else {
            progressDialog = loveday.progressDialog;
            context = loveday;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The screen may already be gone when a late Drive call fails.
        if (context == null) {
            return;
        }
        if (code == 0) {
            Toast.makeText(context, R.string.google_account_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.drive_error, Toast.LENGTH_LONG).show();
        }
    }
}
