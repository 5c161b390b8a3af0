package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import org.cybemex.MyDarling.BirthdayDateSetListener;
import org.cybemex.MyDarling.BluetoothSetupClickListener;
import org.cybemex.MyDarling.MyDarlingLoveday;
import org.cybemex.MyDarling.MyDarlingLoveday_DeleteList;
import org.cybemex.MyDarling.R;
import org.cybemex.MyDarling.VoiceDatePicker;

/**
 * Buttons of the D-day screen: 0 backup/restore asks which one and then shows the owner's backup or
 * restore warning, 1 Bluetooth asks for confirmation and then goes through
 * BluetoothSetupClickListener (send or receive), 2 the date button of the input dialog opens the
 * date picker (BirthdayDateSetListener stores the pick), 3 opens the delete list, whose result 101
 * on request 1001 reloads the list.
 */
public final class BirthdayPickerHost implements View.OnClickListener, DialogInterface.OnClickListener {
    public final MyDarlingLoveday activity;
    public final int code;

    public BirthdayPickerHost(MyDarlingLoveday activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 0: {
                // Item 0 is backup and 1 restore, as onClick(DialogInterface, int) reads them.
                String[] items = {
                        activity.getString(R.string.backup_ddays),
                        activity.getString(R.string.restore_ddays)
                };
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.backuprestore)
                        .setItems(items, this)
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return;
            }
            case 1:
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.btcomm_warning)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, new BluetoothSetupClickListener(activity))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return;
            case 2: {
                Calendar calendar = Calendar.getInstance();
                // selectedTime is the date the input dialog currently shows (-1 before one is set).
                if (activity.selectedTime != null && activity.selectedTime != -1L) {
                    calendar.setTimeInMillis(activity.selectedTime);
                }
                // The picker takes a 1-based month; Calendar.MONTH is 0-based.
                activity.datePicker = new VoiceDatePicker(activity, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                activity.datePicker.setDateListener(new BirthdayDateSetListener(this));
                // A spoken date comes back to MyDarlingLoveday.onActivityResult (1007).
                activity.datePicker.setVoiceSpeechCallback(activity.loveDayListener);
                activity.datePicker.show();
                return;
            }
            case 3:
                activity.startActivityForResult(new Intent(activity, MyDarlingLoveday_DeleteList.class), 1001);
                return;
        }
    }

    /** Choice of the backup/restore list (code 0). */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.showBackupWarning();
        } else if (which == 1) {
            activity.showRestoreWarning();
        }
    }
}
