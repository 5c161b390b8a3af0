package unnamed;

import android.view.View;

import org.cybemex.MyDarling.Diary_Info;
import org.cybemex.MyDarling.MyDarlingDiary_DeleteList;

/**
 * Controls of MyDarlingDiary_DeleteList: 0 deletes the checked diaries (or, with select-all
 * checked, every diary of the range), 1 closes the screen, 2 is the select-all box, which checks
 * or unchecks every row.
 */
public final class DeleteListButtonListener implements View.OnClickListener {
    public final MyDarlingDiary_DeleteList deleteList;
    public final int code;

    public DeleteListButtonListener(MyDarlingDiary_DeleteList deleteList, int code) {
        this.deleteList = deleteList;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 0:
                deleteList.deleteData();
                return;
            case 1:
                deleteList.finish();
                return;
            case 2:
                // items holds the diary ids (Diary_Info.getIndex()) of the checked rows, the list
                // the row adapter reads its check marks from.
                deleteList.items.clear();
                if (deleteList.selectAllCheckBox.isChecked() && deleteList.mDiaryItem != null) {
                    for (Diary_Info info : deleteList.mDiaryItem) {
                        deleteList.items.add(info.getIndex());
                    }
                }
                if (deleteList.mItemAdapter != null) {
                    deleteList.mItemAdapter.notifyDataSetChanged();
                }
                return;
        }
    }
}
