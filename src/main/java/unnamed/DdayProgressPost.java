package unnamed;

import android.widget.Toast;

import org.cybemex.MyDarling.MyDarlingLoveday;
import org.cybemex.MyDarling.R;

/**
 * End of the D-day backup (BackgroundTask 6, payload ActivityTarget). result 0: the backup file
 * could not be opened; 1: every D-day is written, and the file goes on to Google Drive.
 */
public final class DdayProgressPost implements Runnable {
    public final BackgroundTask task;
    public final int result;

    public DdayProgressPost(BackgroundTask task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        MyDarlingLoveday loveday = ((ActivityTarget) this.task.payload).loveday;
        if (loveday.progressDialog != null) {
            loveday.progressDialog.dismiss();
        }
        switch (this.result) {
            case 0:
                Toast.makeText(loveday, R.string.fail, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // The diary strings serve the D-days too, as in the D-day restore.
                Toast.makeText(loveday, R.string.backupdiary_success, Toast.LENGTH_SHORT).show();
                // The file just written goes on to Google Drive (sign-in 98).
                MyDarlingLoveday.startGoogleSignIn(loveday, 98);
                return;
            default:
                return;
        }
    }
}
