package unnamed;

import android.content.Intent;
import android.widget.Toast;

import org.cybemex.MyDarling.Constants;
import org.cybemex.MyDarling.MyDarlingLoveday;
import org.cybemex.MyDarling.R;

/**
 * End of the D-day restore (BackgroundTask 7, payload MyDarlingLoveday). result 0: the backup
 * database could not be opened; 1: every D-day is restored (the success toast comes from the
 * runnable posted just before), so the list is rebuilt and the widgets are told.
 */
public final class DdayRestoreProgressPost implements Runnable {
    public final BackgroundTask task;
    public final int result;

    public DdayRestoreProgressPost(BackgroundTask task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        MyDarlingLoveday loveday = (MyDarlingLoveday) this.task.payload;
        if (loveday.progressDialog != null) {
            loveday.progressDialog.dismiss();
        }
        switch (this.result) {
            case 0:
                Toast.makeText(loveday, R.string.fail, Toast.LENGTH_SHORT).show();
                return;
            case 1: {
                loveday.loadLovedays();
                Intent intent = new Intent(Constants.ACTION_ALL_UPDATE_WIDGET);
                intent.setPackage(loveday.getPackageName());
                loveday.sendBroadcast(intent);
                return;
            }
            default:
                return;
        }
    }
}
