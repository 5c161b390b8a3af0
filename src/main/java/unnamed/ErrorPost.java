package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.cybemex.MyDarling.DiaryLoadThread;
import org.cybemex.MyDarling.DiarySetting;
import org.cybemex.MyDarling.MyDarlingCommon;
import org.cybemex.MyDarling.MyDarlingDiary_DeleteList;
import org.cybemex.MyDarling.MyDarlingDiary_SaveList;
import org.cybemex.MyDarling.MyDarlingLoveday;
import org.cybemex.MyDarling.MyDarlingScrollView;
import org.cybemex.MyDarling.R;
import org.cybemex.MyDarling.ScrollViewLayoutListener;
import org.cybemex.MyDarling.TabPageIndicator;

/**
 * Work posted back to the main thread, picked by code:
 * 7/8/12/13 (BackgroundTask, Exception): the backup database could not be opened in the diary
 * restore (task 1), diary backup (3), D-day backup (6) or D-day restore (7);
 * 14 (ScrollViewLayoutListener, MyDarlingScrollView): scroll past the menu to leftWidth;
 * 21 (TabPageIndicator, tab view): scroll the selected tab to the middle;
 * 22/23 (DiaryLoadThread): show the loaded delete list or save list;
 * 24 (MyDarlingInfo): check for an app update;
 * 26 (row ViewGroup): end the row's blink.
 */
public final class ErrorPost implements Runnable {
    public final int code;
    public final Object owner;
    public final Object extra;

    public ErrorPost(int code, Object owner, Object extra) {
        this.code = code;
        this.owner = owner;
        this.extra = extra;
    }

    public ErrorPost(int code, Object owner) {
        this(code, owner, null);
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 7: {
                DiarySetting setting = (DiarySetting) ((BackgroundTask) this.owner).payload;
                reportOpenError(setting.progressDialog, setting.getActivity());
                return;
            }
            case 8: {
                DiarySetting setting = ((ConfirmClickListener) ((BackgroundTask) this.owner).payload).setting;
                reportOpenError(setting.progressDialog, setting.getActivity());
                return;
            }
            case 12: {
                MyDarlingLoveday loveday = ((ActivityTarget) ((BackgroundTask) this.owner).payload).loveday;
                reportOpenError(loveday.progressDialog, loveday);
                return;
            }
            case 13: {
                MyDarlingLoveday loveday = (MyDarlingLoveday) ((BackgroundTask) this.owner).payload;
                reportOpenError(loveday.progressDialog, loveday);
                return;
            }
            case 14:
                ((MyDarlingScrollView) this.extra).scrollTo(((ScrollViewLayoutListener) this.owner).leftWidth, 0);
                return;
            case 21: {
                TabPageIndicator indicator = (TabPageIndicator) this.owner;
                View tab = (View) this.extra;
                int scrollX = tab.getLeft() - (indicator.getWidth() - tab.getWidth()) / 2;
                indicator.smoothScrollTo(scrollX, 0);
                indicator.pendingSelection = null;
                return;
            }
            case 22: {
                MyDarlingDiary_DeleteList list = (MyDarlingDiary_DeleteList) ((DiaryLoadThread) this.owner).target;
                showLoadedList(list.diaryListView, list.mItemAdapter, list.progressDialog);
                return;
            }
            case 23: {
                MyDarlingDiary_SaveList list = (MyDarlingDiary_SaveList) ((DiaryLoadThread) this.owner).target;
                showLoadedList(list.diaryListView, list.mItemAdapter, list.progressDialog);
                return;
            }
            case 24:
                MyDarlingCommon.checkUpdate((Activity) this.owner);
                return;
            case 26:
                ((View) this.owner).clearAnimation();
                return;
            default:
                return;
        }
    }

    /** Codes 22/23: the loaded delete or save list goes into its ListView and the progress dialog closes. */
    private static void showLoadedList(ListView listView, ListAdapter adapter, Dialog progressDialog) {
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFadingEdgeLength(0);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Ends a backup or restore whose database file threw on opening: the progress dialog goes and
     * a database error is shown. The exception (extra) goes to the log.
     */
    public final void reportOpenError(Dialog progressDialog, Context context) {
        if (this.extra instanceof Exception) {
            ((Exception) this.extra).printStackTrace();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(context, R.string.dberror, Toast.LENGTH_SHORT).show();
    }
}
