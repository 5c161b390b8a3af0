package unnamed;

import android.content.Intent;
import android.view.View;

import org.cybemex.MyDarling.DiaryEdit;
import org.cybemex.MyDarling.DiaryList;
import org.cybemex.MyDarling.MyDarlingDiary_DeleteList;
import org.cybemex.MyDarling.MyDarlingDiary_SaveList;

/**
 * Buttons of a diary list tab: 0 writes a new diary, 1 opens the delete list and 2 the save list
 * for the diaries the tab shows (as MyDarlingDiary_List does with its menu items 1000, 1002 and
 * 1003).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final DiaryList diaryList;
    public final int code;

    public ButtonClickListener(DiaryList diaryList, int code) {
        this.diaryList = diaryList;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 0: {
                Intent intent = new Intent(diaryList.getActivity(), DiaryEdit.class);
                intent.putExtra("Type", "New");
                // Started from the activity with request code 100: MyDarlingDiary.onActivityResult
                // moves the year list to the returned "retdate".
                diaryList.getActivity().startActivityForResult(intent, 100);
                return;
            }
            case 1:
            case 2: {
                long from = diaryList.from;
                long to = diaryList.to;
                // In year mode (0/0) the list shows only the selected year, whose range the last
                // load kept in selectedStart/selectedEnd; 0/0 would mean every diary.
                if (from == 0 && to == 0 && diaryList.selectedStart != -1) {
                    from = diaryList.selectedStart;
                    to = diaryList.selectedEnd;
                }
                Intent intent = new Intent(diaryList.getActivity(),
                        this.code == 1 ? MyDarlingDiary_DeleteList.class : MyDarlingDiary_SaveList.class);
                intent.putExtra("From", from);
                intent.putExtra("To", to);
                diaryList.startActivity(intent);
                return;
            }
        }
    }
}
