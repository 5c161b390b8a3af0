/*
 * Handles an incoming SMS broadcast for the widget. It rebuilds the widget's RemoteViews, loads
 * the contact info, then scans the message PDUs for one whose sender passes checkNumberForMsg. The
 * first match replaces the stored message row with the provider's phone number, the body and the
 * handling time. Only when a row was stored is a package-limited widget update broadcast sent.
 */
package org.cybemex.MyDarling;

import android.content.ContentValues;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.SmsMessage;
import android.widget.RemoteViews;

import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Msg;

public final class IncomingSmsHandler implements Runnable {
	public final MyDarlingWidgetAggregatorProvider provider;
	public final Intent intent;

	public IncomingSmsHandler(MyDarlingWidgetAggregatorProvider provider, Intent intent) {
		this.provider = provider;
		this.intent = intent;
	}

	@Override
	public final void run() {
		provider.remoteViews = new RemoteViews("org.cybemex.MyDarling", R.layout.widget_main);
		provider.loadContactInfo();
		BaseBundle extras = this.intent.getExtras();
		boolean found = false;
		if (extras != null) {
			Object[] pdus = (Object[]) extras.get("pdus");
			SmsMessage[] messages = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				// A message matches when either its originating address or its display originating
				// address is non-null and accepted by checkNumberForMsg.
				if (messages[i] != null && (messages[i].getOriginatingAddress() != null && provider.checkNumberForMsg(messages[i].getOriginatingAddress()) || messages[i].getDisplayOriginatingAddress() != null && provider.checkNumberForMsg(messages[i].getDisplayOriginatingAddress()))) {
					found = true;
					Calendar calendar = Calendar.getInstance();
					// Only the latest message from the saved number is kept
					provider.context.getContentResolver().delete(MyDarlingProvider_Msg.CONTENT_URI, null, null);
					ContentValues values = new ContentValues();
					values.put("phonenumber", provider.phoneNumber);
					values.put("msgbody", messages[i].getMessageBody());
					// recvdate is the time this code runs, not a timestamp taken from the SMS
					// itself.
					values.put("recvdate", calendar.getTimeInMillis());
					values.put("rev3", 1000);
					values.put("rev4", 0);
					values.put("rev1", "0");
					values.put("rev2", "0");
					provider.context.getContentResolver().insert(MyDarlingProvider_Msg.CONTENT_URI, values);
					// The loop stops at the first match, so later PDUs in the same broadcast are
					// never stored.
					break;
				}
			}
		}

		// found stays false when there are no extras or no matching sender, and then no broadcast
		// goes out.
		if (found) {
			Intent updateIntent = new Intent();
			updateIntent.setAction("org.cybemex.MyDaring.allupdatewidget");
			updateIntent.setPackage("org.cybemex.MyDarling");
			provider.context.sendBroadcast(updateIntent);
		}

	}
}
