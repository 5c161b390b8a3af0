package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.DiarySettingHolder;

public final class ActivityUnknownErrorTask implements Runnable {
    public final BackgroundTask holder;

    public ActivityUnknownErrorTask(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (((DiarySettingHolder) holder.payload).setting.progressDialog != null)
            ((DiarySettingHolder) holder.payload).setting.progressDialog.dismiss();

        Toast.makeText(((DiarySettingHolder) holder.payload).setting.getActivity(), R.string.unknown, Toast.LENGTH_SHORT).show();
    }
}
