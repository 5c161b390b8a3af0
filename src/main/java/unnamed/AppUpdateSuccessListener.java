package unnamed;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.cybemex.MyDarling.Constants;

/**
 * Answer of MyDarlingCommon.checkUpdate: when Play reports a newer version that may be installed
 * as an immediate update, the update flow starts over the activity. checkUpdate registers no
 * install-state listener, so a flexible update (which needs completeUpdate) is not used.
 */
public final class AppUpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {
    public final Activity activity;

    public AppUpdateSuccessListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            // No screen handles the result of the update flow; the request code only has to be
            // free in the activity.
            int requestCode = 1010;
            try {
                AppUpdateManagerFactory.create(activity).startUpdateFlowForResult(appUpdateInfo, activity,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(), requestCode);
            } catch (IntentSender.SendIntentException e) {
                Log.e(Constants.LOG_TAG, "update flow failed", e);
            }
        }
    }
}
