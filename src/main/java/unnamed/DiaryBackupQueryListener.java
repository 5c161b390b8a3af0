package unnamed;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cybemex.MyDarling.DiarySetting;
import org.cybemex.MyDarling.R;

/**
 * Google Drive end of the diary backup (mode 0) and restore (mode 1). It first receives the ids of
 * the Drive files named like the local backup file (DriveServiceHelper.queryFilesForFileName).
 * Mode 0 deletes those older copies and uploads the local backup file; mode 1 downloads the first
 * copy over the local backup file. The same listener then receives the end of those Drive calls
 * (no result): mode 0 reports the finished backup, mode 1 starts the restore from the local file
 * (BackgroundTask 1, as the local restore does). Failures go to SignInFailureListener code 1/2.
 */
public final class DiaryBackupQueryListener implements OnSuccessListener {
    public final int mode;
    public final DiarySetting setting;
    public final File file;

    public DiaryBackupQueryListener(int mode, DiarySetting setting, File file) {
        this.mode = mode;
        this.setting = setting;
        this.file = file;
    }

    @Override
    public final void onSuccess(Object result) {
        if (result instanceof List) {
            List<String> ids = (List<String>) result;
            if (mode == 0) {
                // The backup file is written by the local backup; without it there is nothing to
                // upload.
                if (!file.exists()) {
                    if (setting.progressDialog != null) {
                        setting.progressDialog.dismiss();
                    }
                    Toast.makeText(setting.getActivity(), R.string.nobackupfile2, Toast.LENGTH_LONG).show();
                    return;
                }
                ProgressDialog progressDialog = setting.progressDialog;
                if (progressDialog != null) {
                    progressDialog.setMessage(setting.getActivity().getString(R.string.uploading));
                }
                // The helper runs its calls one at a time in submission order, so the old copies
                // are deleted before the upload starts.
                List<Task<?>> tasks = new ArrayList<>();
                for (String id : ids) {
                    tasks.add(setting.driveServiceHelper.delete(id));
                }
                tasks.add(setting.driveServiceHelper.uploadFile(file));
                Tasks.whenAll(tasks).addOnSuccessListener(this).addOnFailureListener(new SignInFailureListener(setting, 1));
            } else {
                if (ids.isEmpty()) {
                    if (setting.progressDialog != null) {
                        setting.progressDialog.dismiss();
                    }
                    Toast.makeText(setting.getActivity(), R.string.nobackupincloud, Toast.LENGTH_LONG).show();
                    return;
                }
                setting.driveServiceHelper.downloadFile(ids.get(0), file).addOnSuccessListener(this)
                        .addOnFailureListener(new SignInFailureListener(setting, 2));
            }
            return;
        }
        if (setting.progressDialog != null) {
            setting.progressDialog.dismiss();
        }
        if (setting.getActivity() == null) {
            return;
        }
        if (mode == 0) {
            Toast.makeText(setting.getActivity(), R.string.backupdiary_success, Toast.LENGTH_SHORT).show();
        } else {
            // The downloaded file now stands where the local restore reads it.
            setting.makeProgressDialog(106);
            new BackgroundTask(1, setting).start();
        }
    }
}
