package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import org.cybemex.MyDarling.MyDarlingInfo;
import org.cybemex.MyDarling.MyDarlingMain;
import org.cybemex.MyDarling.MyDarlingMessengerInfo;

/**
 * Buttons of the messenger_contact_changed dialog shown after a new phone number was saved:
 * 0 (confirm) goes on to MyDarlingInfo as a save without the dialog does, 1 (setting) opens the
 * messenger names for the new number, as the messenger button does.
 */
public final class ContactChangedDialogListener implements DialogInterface.OnClickListener {
    public final MyDarlingMain main;
    public final int code;

    public ContactChangedDialogListener(MyDarlingMain main, int code) {
        this.main = main;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {
            case 0:
                main.startActivity(new Intent(main, MyDarlingInfo.class));
                main.finish();
                return;
            case 1: {
                Intent intent = new Intent(main, MyDarlingMessengerInfo.class);
                intent.putExtra("phnNumber", main.phoneNumberInput.getText().toString());
                main.startActivity(intent);
                return;
            }
        }
    }
}
