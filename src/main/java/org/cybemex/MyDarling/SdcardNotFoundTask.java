package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.DiarySettingHolder;

/**
 * Shows the SD card not found message after dismissing the progress dialog. The payload must be a
 * DiarySettingHolder.
 */
public final class SdcardNotFoundTask implements Runnable {
    public final BackgroundTask holder;

    public SdcardNotFoundTask(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (((DiarySettingHolder) holder.payload).setting.progressDialog != null)
            ((DiarySettingHolder) holder.payload).setting.progressDialog.dismiss();

        Toast.makeText(((DiarySettingHolder) holder.payload).setting.getActivity(), R.string.sdcard_notfound, Toast.LENGTH_SHORT).show();
    }
}
