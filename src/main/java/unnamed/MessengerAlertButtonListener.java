package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.cybemex.MyDarling.MessengerSaveClickListener;

/**
 * Buttons of the messenger_alertmsg dialog, shown when the messenger names were saved but the app
 * has no notification-listener access: 1 (confirm) opens the system's notification-access
 * settings, 0 (cancel) refreshes the widgets and closes the screen, as a save with access does.
 */
public final class MessengerAlertButtonListener implements DialogInterface.OnClickListener {
    public final MessengerSaveClickListener listener;
    public final int code;

    public MessengerAlertButtonListener(MessengerSaveClickListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {
            case 1:
                listener.messengerInfo.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                return;
            case 0: {
                Intent homeIntent = new Intent("org.cybemex.MyDaring.allupdatewidget");
                homeIntent.setPackage("org.cybemex.MyDarling");
                listener.messengerInfo.getApplicationContext().sendBroadcast(homeIntent);
                listener.messengerInfo.finish();
                return;
            }
        }
    }
}
