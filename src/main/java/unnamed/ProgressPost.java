package unnamed;

import android.content.Intent;
import android.widget.Toast;

import org.cybemex.MyDarling.Constants;
import org.cybemex.MyDarling.DiarySetting;
import org.cybemex.MyDarling.R;

/**
 * End of the diary restore (BackgroundTask 1, payload DiarySetting). result 0: the backup
 * database could not be opened; 1: every row is restored (the success toast comes from the
 * runnable posted just before), so the diary lists are told to reload.
 */
public final class ProgressPost implements Runnable {
    public final BackgroundTask task;
    public final int result;

    public ProgressPost(BackgroundTask task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        DiarySetting setting = (DiarySetting) this.task.payload;
        if (setting.progressDialog != null) {
            setting.progressDialog.dismiss();
        }
        switch (this.result) {
            case 0:
                Toast.makeText(setting.getActivity(), R.string.fail, Toast.LENGTH_SHORT).show();
                return;
            case 1: {
                Intent intent = new Intent(Constants.ACTION_REFRESH_DIARY);
                intent.setPackage(setting.getActivity().getPackageName());
                setting.getActivity().sendBroadcast(intent);
                return;
            }
            default:
                return;
        }
    }
}
