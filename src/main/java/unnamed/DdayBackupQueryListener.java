package unnamed;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cybemex.MyDarling.MyDarlingLoveday;
import org.cybemex.MyDarling.R;

/**
 * Google Drive end of the D-day backup (mode 0) and restore (mode 1), the same steps as
 * DiaryBackupQueryListener: the ids of the Drive copies of the backup file come first; mode 0
 * deletes them and uploads the local file, mode 1 downloads the first copy over the local file.
 * At the end of those calls mode 0 reports the backup and mode 1 starts the local D-day restore
 * (BackgroundTask 7). Failures go to SignInFailureListener code 1/2.
 */
public final class DdayBackupQueryListener implements OnSuccessListener {
    public final MyDarlingLoveday loveday;
    public final File file;
    public final int mode;

    public DdayBackupQueryListener(MyDarlingLoveday loveday, File file, int mode) {
        this.loveday = loveday;
        this.file = file;
        this.mode = mode;
    }

    @Override
    public final void onSuccess(Object result) {
        if (result instanceof List) {
            List<String> ids = (List<String>) result;
            if (mode == 0) {
                if (!file.exists()) {
                    if (loveday.progressDialog != null) {
                        loveday.progressDialog.dismiss();
                    }
                    Toast.makeText(loveday, R.string.nobackupfile2, Toast.LENGTH_LONG).show();
                    return;
                }
                ProgressDialog progressDialog = loveday.progressDialog;
                if (progressDialog != null) {
                    progressDialog.setMessage(loveday.getString(R.string.uploading));
                }
                // Deletes and upload run in submission order on the helper's single thread.
                List<Task<?>> tasks = new ArrayList<>();
                for (String id : ids) {
                    tasks.add(loveday.driveHelper.delete(id));
                }
                tasks.add(loveday.driveHelper.uploadFile(file));
                Tasks.whenAll(tasks).addOnSuccessListener(this).addOnFailureListener(new SignInFailureListener(loveday, 1));
            } else {
                if (ids.isEmpty()) {
                    if (loveday.progressDialog != null) {
                        loveday.progressDialog.dismiss();
                    }
                    Toast.makeText(loveday, R.string.nobackupincloud, Toast.LENGTH_LONG).show();
                    return;
                }
                loveday.driveHelper.downloadFile(ids.get(0), file).addOnSuccessListener(this)
                        .addOnFailureListener(new SignInFailureListener(loveday, 2));
            }
            return;
        }
        if (loveday.progressDialog != null) {
            loveday.progressDialog.dismiss();
        }
        if (mode == 0) {
            Toast.makeText(loveday, R.string.backupdiary_success, Toast.LENGTH_SHORT).show();
        } else {
            loveday.makeProgressDialog(555);
            new BackgroundTask(7, loveday).start();
        }
    }
}
