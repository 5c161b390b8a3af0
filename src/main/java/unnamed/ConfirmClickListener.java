package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import org.cybemex.MyDarling.DiaryBluetooth;
import org.cybemex.MyDarling.DiarySetting;

/**
 * Confirm button of the diary setting warnings: 0 (btcomm_warning) opens the Bluetooth diary
 * exchange, 1 (restorediary_warning) fetches the backup file from Google Drive and restores the
 * diaries from it, 2 (diaryclear_warning) deletes every diary, 3 (backupdiary_warning) backs the
 * diaries up to the file. The delete and backup tasks get this listener as their payload and reach the fragment
 * through `setting`.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final DiarySetting setting;
    public final int code;

    public ConfirmClickListener(DiarySetting setting, int code) {
        this.setting = setting;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {
            case 0:
                setting.startActivity(new Intent(setting.getActivity(), DiaryBluetooth.class));
                return;
            case 1:
                // The backup is fetched from Google Drive first (sign-in 104); the end of the
                // download restores from the file (DiaryBackupQueryListener, BackgroundTask 1).
                DiarySetting.startGoogleSignIn(setting, 104);
                return;
            case 2:
                setting.makeProgressDialog(104);
                new BackgroundTask(2, this).start();
                return;
            case 3:
                setting.makeProgressDialog(105);
                new BackgroundTask(3, this).start();
                return;
        }
    }
}
