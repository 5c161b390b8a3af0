package unnamed;

import android.content.DialogInterface;

import org.cybemex.MyDarling.MyDarlingLoveday;

/**
 * Confirm button of the D-day backup (1, backupdday_warning) and restore (2, restoredday_warning)
 * warnings: shows the progress bar and starts the file backup, or starts the Google sign-in that
 * fetches the backup from Drive before the file restore. The backup task gets this listener as its
 * payload and reaches the screen through `loveday`.
 */
public final class ActivityTarget implements DialogInterface.OnClickListener {
    public final MyDarlingLoveday loveday;
    public final int code;

    public ActivityTarget(MyDarlingLoveday loveday, int code) {
        this.loveday = loveday;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {
            case 1:
                // Both tasks set the bar's maximum and progress, so the dialog comes first.
                loveday.makeProgressDialog(444);
                new BackgroundTask(6, this).start();
                return;
            case 2:
                // The backup is fetched from Google Drive first (sign-in 99); the end of the
                // download restores from the file (DdayBackupQueryListener, BackgroundTask 7).
                MyDarlingLoveday.startGoogleSignIn(loveday, 99);
                return;
        }
    }
}
