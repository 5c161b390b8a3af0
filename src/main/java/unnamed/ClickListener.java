package unnamed;

import android.view.KeyEvent;
import android.view.View;

import java.util.Calendar;

import org.cybemex.MyDarling.DiaryDatePickListener;
import org.cybemex.MyDarling.DiaryEdit;
import org.cybemex.MyDarling.VoiceDatePicker;

/**
 * Buttons of the diary editor. Code 0 is the menu icon and 2 the cancel button: both ask, like the
 * Back key, whether to leave without saving. Code 1 is the date button: it opens the date picker
 * (with voice input) on the current diary date, and DiaryDatePickListener stores the pick.
 */
public final class ClickListener implements View.OnClickListener {
    public final DiaryEdit diaryEdit;
    public final int code;

    public ClickListener(DiaryEdit diaryEdit, int code) {
        this.diaryEdit = diaryEdit;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 1: {
                Calendar calendar = Calendar.getInstance();
                // dateMillis is set in onCreate, so the picker opens on the diary's own date.
                if (diaryEdit.dateMillis != -1) {
                    calendar.setTimeInMillis(diaryEdit.dateMillis);
                }
                // The picker takes a 1-based month; Calendar.MONTH is 0-based.
                diaryEdit.datePicker = new VoiceDatePicker(diaryEdit, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                diaryEdit.datePicker.setDateListener(new DiaryDatePickListener(this));
                // A spoken date comes back to DiaryEdit.onActivityResult (1007), which fills
                // datePicker.
                diaryEdit.datePicker.setVoiceSpeechCallback(diaryEdit.editCallback);
                diaryEdit.datePicker.show();
                return;
            }
            default:
                // Same confirmation as the Back key (DiaryEdit.onKeyDown).
                diaryEdit.onKeyDown(KeyEvent.KEYCODE_BACK,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                return;
        }
    }
}
