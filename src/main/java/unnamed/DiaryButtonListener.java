package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.cybemex.MyDarling.DiaryEdit;
import org.cybemex.MyDarling.DiaryView;

/**
 * Buttons of DiaryView, the same actions as its options menu: 0 edits the shown diary
 * (Menu.FIRST), 1 saves the page as an image (Menu.FIRST + 1).
 */
public final class DiaryButtonListener implements View.OnClickListener {
    public final DiaryView diaryView;
    public final int code;

    public DiaryButtonListener(DiaryView diaryView, int code) {
        this.diaryView = diaryView;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Modify");
                // The editor gets the row id as a string.
                bundle.putString("_id", Integer.toString(diaryView.diaryId));
                Intent intent = new Intent(diaryView.getApplicationContext(), DiaryEdit.class);
                intent.putExtras(bundle);
                diaryView.startActivity(intent);
                return;
            }
            case 1:
                diaryView.saveImageToGallery();
                return;
        }
    }
}
