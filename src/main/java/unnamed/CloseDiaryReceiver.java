package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cybemex.MyDarling.Constants;
import org.cybemex.MyDarling.MyDarlingDiary;
import org.cybemex.MyDarling.MyDarlingDiary_DeleteList;
import org.cybemex.MyDarling.MyDarlingDiary_List;
import org.cybemex.MyDarling.MyDarlingDiary_SaveList;

/**
 * Diary broadcasts for one open screen. closediary closes the owner. refreshdiary reloads it:
 * 3 MyDarlingDiary marks its lists for reload, 4/5/6 the delete, diary and save lists reload at
 * once. 1 DiarySave, 2 DiaryView, 7 MyDarlingLoveday and 8 MyDarlingLoveday_DeleteList only close.
 */
public final class CloseDiaryReceiver extends BroadcastReceiver {
    public final int code;
    public final Object owner;

    public CloseDiaryReceiver(int code, Object owner) {
        this.code = code;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Constants.ACTION_CLOSE_DIARY.equals(action)) {
            ((Activity) this.owner).finish();
            return;
        }
        if (!Constants.ACTION_REFRESH_DIARY.equals(action)) {
            return;
        }
        switch (this.code) {
            case 3:
                ((MyDarlingDiary) this.owner).refreshDiaries();
                return;
            case 4:
                ((MyDarlingDiary_DeleteList) this.owner).makeList();
                return;
            case 5:
                ((MyDarlingDiary_List) this.owner).makeList();
                return;
            case 6:
                ((MyDarlingDiary_SaveList) this.owner).makeList();
                return;
            default:
                return;
        }
    }
}
