package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

import org.cybemex.MyDarling.DdayDateSetListener;
import org.cybemex.MyDarling.DeviceListActivity;
import org.cybemex.MyDarling.DiarySetPassword;
import org.cybemex.MyDarling.MyDarlingDday;
import org.cybemex.MyDarling.MyDarlingPic;
import org.cybemex.MyDarling.R;
import org.cybemex.MyDarling.VoiceDatePicker;

/**
 * Button and image taps. code picks the view, and dday holds the owner of every code (the name
 * is the one DdayDateSetListener reads): 4 DeviceListActivity scan button, 5 DiarySetPassword PIN
 * field, 6/7/8/10 the partner picture in the sliding-menu header of MyDarlingBase,
 * MyDarlingBaseFragment, MyDarlingBasePreference and MyDarlingMain, 9 MyDarlingDday date button.
 */
public final class ScanButtonListener implements View.OnClickListener {
    public final int code;
    public final Object dday;

    public ScanButtonListener(int code, Object owner) {
        this.code = code;
        this.dday = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 4: {
                // Discovery: progress in the title bar, the new-devices title shown, any running
                // discovery restarted. BluetoothDeviceReceiver fills the list and ends the progress.
                DeviceListActivity activity = (DeviceListActivity) this.dday;
                activity.setProgressBarIndeterminateVisibility(true);
                activity.setTitle(R.string.scanning);
                activity.findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
                if (activity.bluetoothAdapter.isDiscovering()) {
                    activity.bluetoothAdapter.cancelDiscovery();
                }
                activity.bluetoothAdapter.startDiscovery();
                view.setVisibility(View.GONE);
                return;
            }
            case 5: {
                // The PIN is typed on the app's own KeyboardView, so the system keyboard stays
                // hidden.
                DiarySetPassword password = (DiarySetPassword) this.dday;
                InputMethodManager imm = (InputMethodManager) password.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                password.keyboardView.setVisibility(View.VISIBLE);
                return;
            }
            case 6:
            case 7:
            case 8:
            case 10: {
                // The header shows one of the three partner pictures; a tap opens the picture
                // screen, like the menu's picturechange entry.
                Activity activity = (Activity) this.dday;
                Intent intent = new Intent(activity.getApplicationContext(), MyDarlingPic.class);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            case 9: {
                // Opens on the current target date; the picker takes a 1-based month.
                MyDarlingDday owner = (MyDarlingDday) this.dday;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(owner.targetDate);
                owner.datePicker = new VoiceDatePicker(owner, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                owner.datePicker.setDateListener(new DdayDateSetListener(this));
                owner.datePicker.setVoiceSpeechCallback(owner.helper);
                owner.datePicker.show();
                return;
            }
            default:
                return;
        }
    }
}
