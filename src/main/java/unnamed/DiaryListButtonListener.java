package unnamed;

import android.content.Intent;
import android.view.View;

import org.cybemex.MyDarling.MyDarlingDiary_DeleteList;
import org.cybemex.MyDarling.MyDarlingDiary_List;
import org.cybemex.MyDarling.MyDarlingDiary_SaveList;

/**
 * Buttons of MyDarlingDiary_List; the same actions as its options menu: 0 new diary (1000),
 * 1 delete list (1002), 2 save list (1003), the last two for the range the list shows.
 */
public final class DiaryListButtonListener implements View.OnClickListener {
    public final MyDarlingDiary_List listActivity;
    public final int code;

    public DiaryListButtonListener(MyDarlingDiary_List listActivity, int code) {
        this.listActivity = listActivity;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 0:
                listActivity.openNewDiary();
                return;
            case 1: {
                Intent intent = new Intent(listActivity, MyDarlingDiary_DeleteList.class);
                intent.putExtra("From", listActivity.fromTime);
                intent.putExtra("To", listActivity.toTime);
                listActivity.startActivity(intent);
                return;
            }
            case 2: {
                Intent intent = new Intent(listActivity, MyDarlingDiary_SaveList.class);
                intent.putExtra("From", listActivity.fromTime);
                intent.putExtra("To", listActivity.toTime);
                listActivity.startActivity(intent);
                return;
            }
        }
    }
}
