/*
 * Listens to every posted notification and keeps only those from six messenger packages. It pulls
 * a sender and a message from each. If the sender matches the name set up for that messenger, or
 * the name of the contact whose number is stored in the app, the message is saved as the one
 * latest message and a widget-refresh broadcast is sent. receiveInfo must run before the matching,
 * because it fills the phoneNumber and contactName fields that the matching and storing read. Both
 * fields are reset for every notification.
 */
package org.cybemex.MyDarling;

import android.app.Notification;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.Calendar;
import java.util.StringTokenizer;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Messenger;
import org.cybemex.MyDarling.db.MyDarlingProvider_Msg;

public class MessengerNotificationService extends NotificationListenerService {

	/**
	 * Written by receiveInfo and read right after it in onNotificationPosted; the values do not
	 * carry over between notifications.
	 */
	public String phoneNumber = null;
	public String contactName = null;
	
	/**
	 * Looks up the phone number through PhoneLookup and returns the _ID of the first match. It
	 * returns -1 when the cursor is null, when there is no match or when the query throws. The
	 * cursor is closed in every case.
	 */
	public int getContactId(Context context, String contactNumber) {

		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(contactNumber));
		Cursor mcursor = null;
		try {
			
			mcursor = context.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup._ID}, null,null, null);
			
			if (mcursor != null ) {
				if(mcursor.moveToFirst()) {
					return mcursor.getInt(0);
				} else {
					return -1;		
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			
		} finally {
			if ( mcursor != null )
				mcursor.close();
		}
		return -1;
	}

	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		if ((sbn==null)) return;
		
		Notification notification = sbn.getNotification();
		if ( notification == null ) return;
		String packageName = sbn.getPackageName().toString();
		if ( packageName == null ) return;
		
		Bundle extras = notification.extras;
		if ( extras == null ) return;
		
		String title 	= extras.getString(Notification.EXTRA_TITLE);
		CharSequence text 	= extras.getCharSequence(Notification.EXTRA_TEXT);
		
		// Both fields are cleared before receiveInfo, so a failed lookup cannot leave the previous
		// notification's contact in place.
		contactName = null;
		phoneNumber = null;
		receiveInfo();
		if (phoneNumber==null) phoneNumber = "";
		

		// 현재 메신져 설정된 정보들틀 불러오기
		Cursor dbCursor = getContentResolver().query(MyDarlingProvider_Messenger.CONTENT_URI, null, null, null, null);
		String 	dbKaKaoTalk = null;
		String 	dbFaceBook	= null;
		String 	dbLine 		= null;
		String 	dbSkype 	= null;
		String 	dbWhatsApp 	= null;
		String 	dbChatOn	= null;	
		
		try {
			if (dbCursor != null ) {
				if(dbCursor.moveToFirst()) {
					dbKaKaoTalk 	= dbCursor.getString(1);	
					dbFaceBook 	= dbCursor.getString(2);	
					dbLine 		= dbCursor.getString(3);	 
					dbSkype 	= dbCursor.getString(4);	
					dbWhatsApp 	= dbCursor.getString(5);
					dbChatOn 	= dbCursor.getString(6);		
				}
			}
		} catch(Throwable th) {
			// Closes the cursor before rethrowing, so an error still releases it.
			if ( dbCursor != null ) dbCursor.close();
			throw th;
		}
		if ( dbCursor != null ) dbCursor.close();
		
		// 값이 설정되어 있지 않을 때는 설정 적용
		if ( dbKaKaoTalk == null ) 	dbKaKaoTalk = contactName ;
		if ( dbFaceBook == null ) 	dbFaceBook = contactName ;
		if ( dbLine == null ) 		dbLine	 = contactName ;
		if ( dbSkype == null ) 		dbSkype	 = contactName ;
		if ( dbWhatsApp == null ) 	dbWhatsApp	 = contactName ;
		if ( dbChatOn == null ) 	dbChatOn	 = contactName ;
		
		boolean foundSender = false;
		// Stays 1000 for any other package, but sender also stays null, so nothing is stored for
		// such notifications.
		int msgType 	= 1000;
		String sender 	= null;
		String content	= null;
		if (packageName.equals("com.kakao.talk")) {
			msgType 	= 1001;
			if ((title!=null) && (text!=null)) {
				sender=title;
				content=text.toString();
				// The match is a substring test in either direction: a configured name contained
				// in the title matches, and so does a title contained in the configured name.
				if ( (dbKaKaoTalk!=null) && ( (sender.contains(dbKaKaoTalk)) || (dbKaKaoTalk.contains(sender)) ) )
					foundSender = true;
			} else return;
		} else if (packageName.equals("jp.naver.line.android")) {
			if (text!=null) {
				try {
					// 알림 본문이 "보낸사람:내용" 형식
					StringTokenizer st = new StringTokenizer(text.toString(),":");
					if (st.hasMoreTokens()) sender=st.nextToken(); else sender=null;
					if (st.hasMoreTokens()) content=st.nextToken();	else content=null;
					msgType=1002;
					if ( (dbLine!=null) && ( (sender.contains(dbLine)) || (dbLine.contains(sender)) ) )
						foundSender = true;
				} catch (Exception e) {
					sender=null;
					content=null;
				}
			} else return;
			
		} else if (packageName.equals("com.whatsapp")) {
			msgType 	= 1003;
			if ((title!=null) && (text!=null)) {
				sender=title;
				content=text.toString();
				if ( (dbWhatsApp!=null) && ( (sender.contains(dbWhatsApp)) || (dbWhatsApp.contains(sender)) ) )
					foundSender = true;
			} else return;
		} else if (packageName.equals("com.tencent.mm")) {
			msgType 	= 1004;
			if ((title!=null) && (text!=null)) {
				sender=title;
				content=text.toString();
				if ( (dbChatOn!=null) && ( (sender.contains(dbChatOn)) || (dbChatOn.contains(sender)) ) )
					foundSender = true;
			} else return;
		} else if (packageName.equals("com.facebook.orca")) {
			msgType 	= 1005;
			if ((title!=null) && (text!=null)) {
				sender=title;
				content=text.toString();
				if ( (dbFaceBook!=null) && ( (sender.contains(dbFaceBook)) || (dbFaceBook.contains(sender)) ) )
					foundSender = true;
			} else return;
		} else if (packageName.equals("com.skype.raider")) {
			msgType 	= 1006;
			if ((title!=null) && (text!=null)) {
				sender=title;
				content=text.toString();
				if ( (dbSkype!=null) && ( (sender.contains(dbSkype)) || (dbSkype.contains(sender)) ) )
					foundSender = true;
			} else return;
		}
		
		
		if ((sender!=null) && (content!=null) && (foundSender)) {
			Calendar calendar = Calendar.getInstance();
			// Every stored message is deleted before the insert, so the table only ever holds the
			// most recent matched message.
			getContentResolver().delete(MyDarlingProvider_Msg.CONTENT_URI, null, null);
			// 폼을 생성(저장장소 Uri, 컬럼명, name, value)
			ContentValues values= new ContentValues();
			values.put("phonenumber", phoneNumber);
			values.put("msgbody", content);
			values.put("recvdate", calendar.getTimeInMillis());
			values.put("rev3", msgType);
			values.put("rev4", 0);
			values.put("rev1", "0");
			values.put("rev2", "0");
			getContentResolver().insert(MyDarlingProvider_Msg.CONTENT_URI, values);
			
			// Limited to this app's package, so only its own receivers get the refresh.
			Intent i = new Intent("org.cybemex.MyDaring.allupdatewidget");
			i.setPackage("org.cybemex.MyDarling");
			getApplicationContext().sendBroadcast(i);
		}

	}
	
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {}
	
	/**
	 * Reads the stored phone number from column 1 of the first Main row, turns it into a contact
	 * ID and then into a display name. contactName ends up null if any step finds nothing.
	 * phoneNumber keeps whatever the row held, even when no contact matches.
	 */
	public void receiveInfo() {
		
		Context targetContext = getApplicationContext();
		
		Cursor dbCursor = targetContext.getContentResolver().query(MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);
		
		int contactId = -1;
		try {
			if (dbCursor != null ) {
				if(dbCursor.moveToFirst()) {
					phoneNumber = dbCursor.getString(1);	
					if ( (phoneNumber != null ) && (!phoneNumber.equals("")) ) 
						contactId = getContactId( targetContext, phoneNumber );			
				}
			}
		} catch(Throwable th) {
			if ( dbCursor != null ) dbCursor.close();
			throw th;
		}
		if ( dbCursor != null ) dbCursor.close();
		
		// -1 covers a missing row, an empty number and a number with no contact; the second query
		// is skipped in all three cases.
		if ( contactId == -1 ) {
			contactName = null;
			return;
		}
		
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		
		dbCursor = targetContext.getContentResolver().query(uri, new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null,null, null);
	
		String name = null;	
		try {
			if (dbCursor != null ) {
				if(dbCursor.moveToFirst()) {
					name	= dbCursor.getString(0);		
				}
			}
		} catch(Throwable th) {
			if ( dbCursor != null ) dbCursor.close();
			throw th;
		}
		
		if ( dbCursor != null ) dbCursor.close();
		
		if ( name != null ) {
			contactName = name;
			return;
		}
		
		contactName = null;
	}

}
