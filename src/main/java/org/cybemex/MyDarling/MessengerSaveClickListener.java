/*
 * Saves the messenger settings as one provider row: it deletes every existing row, then inserts
 * the six trimmed contact fields with fixed zero values in the remaining columns. Without
 * notification permission it shows a dialog handled by MessengerAlertButtonListener. Otherwise it
 * broadcasts a widget update and closes the screen.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import org.cybemex.MyDarling.db.MyDarlingProvider_Messenger;

import unnamed.MessengerAlertButtonListener;

public final class MessengerSaveClickListener implements View.OnClickListener {
    public final MyDarlingMessengerInfo messengerInfo;

    public MessengerSaveClickListener(MyDarlingMessengerInfo messengerInfo) {
        this.messengerInfo = messengerInfo;
    }

    @Override
    public void onClick(View v) {

        try {
            // Deleting every row first leaves the table with only the row inserted below; an
            // IllegalArgumentException from the provider is ignored so that the save still goes
            // on.
            messengerInfo.getContentResolver().delete(MyDarlingProvider_Messenger.CONTENT_URI, null, null);
        } catch (IllegalArgumentException e) {
        }

        ContentValues values = new ContentValues();
        // Each field is trimmed, so an entry of only spaces is stored as an empty string.
        values.put("app1", messengerInfo.contactEdit1.getText().toString().trim());
        values.put("app2", messengerInfo.contactEdit2.getText().toString().trim());
        values.put("app3", messengerInfo.contactEdit3.getText().toString().trim());
        values.put("app4", messengerInfo.contactEdit4.getText().toString().trim());
        values.put("app5", messengerInfo.contactEdit5.getText().toString().trim());
        values.put("app6", messengerInfo.contactEdit6.getText().toString().trim());
        // app7 to app12, rev1 and rev2 are stored as the string "0", while rev3 and rev4 take the
        // integer 0.
        values.put("app7", "0");
        values.put("app8", "0");
        values.put("app9", "0");
        values.put("app10", "0");
        values.put("app11", "0");
        values.put("app12", "0");
        values.put("rev1", "0");
        values.put("rev2", "0");
        values.put("rev3", 0);
        values.put("rev4", 0);

        messengerInfo.getContentResolver().insert(MyDarlingProvider_Messenger.CONTENT_URI, values);

        // Without permission, this method neither broadcasts nor finishes; the dialog's confirm
        // and cancel buttons go to MessengerAlertButtonListener with 1 and 0.
        if (!MyDarlingCommon.isNotificationPermissionGranted(messengerInfo.getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(messengerInfo);
            builder.setMessage(R.string.messenger_alertmsg).setCancelable(true).setPositiveButton(R.string.confirm, new MessengerAlertButtonListener(this, 1)).setNegativeButton(R.string.cancel, new MessengerAlertButtonListener(this, 0));
            AlertDialog alertD = builder.create();
            alertD.show();
        } else {
            // With permission, widgets are told to update, limited to this package, before the
            // screen closes.
            Intent homeIntent = new Intent("org.cybemex.MyDaring.allupdatewidget");
            homeIntent.setPackage("org.cybemex.MyDarling");
            messengerInfo.getApplicationContext().sendBroadcast(homeIntent);

            messengerInfo.finish();
        }
    }
}
