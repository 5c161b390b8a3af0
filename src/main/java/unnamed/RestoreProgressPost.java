package unnamed;

import android.widget.Toast;

import org.cybemex.MyDarling.DiarySetting;
import org.cybemex.MyDarling.R;

/**
 * End of the diary backup (BackgroundTask 3, payload ConfirmClickListener); despite its name it
 * reports the backup. result 0: the backup file could not be opened; 1: every diary is written,
 * and the file goes on to Google Drive.
 */
public final class RestoreProgressPost implements Runnable {
    public final BackgroundTask task;
    public final int result;

    public RestoreProgressPost(BackgroundTask task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        DiarySetting setting = ((ConfirmClickListener) this.task.payload).setting;
        if (setting.progressDialog != null) {
            setting.progressDialog.dismiss();
        }
        switch (this.result) {
            case 0:
                Toast.makeText(setting.getActivity(), R.string.fail, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Toast.makeText(setting.getActivity(), R.string.backupdiary_success, Toast.LENGTH_SHORT).show();
                // The file just written goes on to Google Drive (sign-in 103).
                DiarySetting.startGoogleSignIn(setting, 103);
                return;
            default:
                return;
        }
    }
}
