package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.cybemex.MyDarling.DiarySave;
import org.cybemex.MyDarling.Diary_Info;
import org.cybemex.MyDarling.MyDarlingDiary_SaveList;

/**
 * Controls of MyDarlingDiary_SaveList: 0 saves the checked diaries as images (DiarySave, extra
 * "List" = their ids in list order), 1 closes the screen, 2 is the select-all box.
 */
public final class SaveListButtonClickListener implements View.OnClickListener {
    public final MyDarlingDiary_SaveList saveList;
    public final int code;

    public SaveListButtonClickListener(MyDarlingDiary_SaveList saveList, int code) {
        this.saveList = saveList;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 0: {
                if (saveList.mDiaryItem == null) {
                    return;
                }
                ArrayList<Integer> selected = new ArrayList<>();
                for (Diary_Info info : saveList.mDiaryItem) {
                    if (saveList.checkBox.isChecked() || saveList.pendingItems.contains(info.getIndex())) {
                        selected.add(info.getIndex());
                    }
                }
                // DiarySave shows diaryIds[0] first, so it is started only with at least one id.
                if (selected.isEmpty()) {
                    return;
                }
                int[] ids = new int[selected.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = selected.get(i);
                }
                Intent intent = new Intent(saveList, DiarySave.class);
                intent.putExtra("List", ids);
                saveList.startActivity(intent);
                saveList.finish();
                return;
            }
            case 1:
                saveList.finish();
                return;
            case 2:
                // pendingItems holds the diary ids of the checked rows, read by the row adapter.
                saveList.pendingItems.clear();
                if (saveList.checkBox.isChecked() && saveList.mDiaryItem != null) {
                    for (Diary_Info info : saveList.mDiaryItem) {
                        saveList.pendingItems.add(info.getIndex());
                    }
                }
                if (saveList.mItemAdapter != null) {
                    saveList.mItemAdapter.notifyDataSetChanged();
                }
                return;
        }
    }
}
