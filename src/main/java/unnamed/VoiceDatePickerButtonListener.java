package unnamed;

import android.view.View;

import org.cybemex.MyDarling.VoiceDatePicker;

/**
 * Buttons of VoiceDatePicker: 0 starts voice input through the picker's VoiceSpeechCallback (the
 * owner screen puts the spoken date back into the picker), 1 hands the picked date to the date
 * listener and closes, 2 closes without a date.
 */
public final class VoiceDatePickerButtonListener implements View.OnClickListener {
    public final VoiceDatePicker picker;
    public final int code;

    public VoiceDatePickerButtonListener(VoiceDatePicker picker, int code) {
        this.picker = picker;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 0:
                if (picker.speechCallback != null) {
                    picker.speechCallback.onVoiceSpeechStarted();
                }
                return;
            case 1:
                // Clearing focus commits a value typed into a picker. The picker's month is 1 to
                // 12; OnDateSetListener takes the 0-based month.
                picker.yearPicker.clearFocus();
                picker.monthPicker.clearFocus();
                picker.dayPicker.clearFocus();
                if (picker.dateSetListener != null) {
                    picker.dateSetListener.onDateSet(null, picker.yearPicker.getValue(),
                            picker.monthPicker.getValue() - 1, picker.dayPicker.getValue());
                }
                picker.dismiss();
                return;
            case 2:
                picker.dismiss();
                return;
        }
    }
}
