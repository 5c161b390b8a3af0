/*
 * Acts as an app widget provider that turns widget updates into per-widget broadcasts and then
 * handles those broadcasts itself. onUpdate and the allupdatewidget action each send one
 * updatewidget11 broadcast per widget id, limited to this package. When updatewidget11 arrives,
 * onReceive posts a SimpleWidgetUpdateTask, given this provider, to the handler built in the
 * constructor. onReceive also stores the incoming widget id and context in public fields, which
 * getContactId relies on. The settings action opens the settings screen and, if the vibrator
 * preference is on, vibrates.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.widget.RemoteViews;

public class MyDarlingWidgetAggregatorProvider_Simple extends AppWidgetProvider {

	/**
	 * Set on each onReceive. It holds INVALID_APPWIDGET_ID when the intent carries no widget id
	 * extra.
	 */
	public int appWidgetId;
	public Context context;
	public Handler handler = null;
	public RemoteViews remoteViews = null;
	public String phoneNumber = null;
	public Long lastContactId = -1L;
	public Long pendingContactId = -1L;
	public int contactID = -1;	
	
	/**
	 * new Handler() binds to the looper of the thread that runs the constructor, so posted tasks
	 * run on that thread.
	 */
	public MyDarlingWidgetAggregatorProvider_Simple() {
		super();
		handler = new Handler();
	}

	@Override
	public void onEnabled(Context context) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Simple: onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Simple: onDisabled");
		super.onDisabled(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Simple: onDeleted");
		super.onDeleted(context, appWidgetIds);
	}


	@Override
	public void onUpdate(Context context, AppWidgetManager awm, int[] appWidgetIds) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Simple: onUpdate");

	    // One broadcast is sent per id. For example, widgets [5, 9] produce two broadcasts
	    // carrying 5 and 9.
	    final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
		      Intent intent = new Intent();
		      intent.setAction("org.cybemex.MyDaring.updatewidget11");
		      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
		      // setPackage limits delivery to receivers inside this package.
		      intent.setPackage("org.cybemex.MyDarling");
		      context.sendBroadcast(intent);
	    }
	    super.onUpdate(context, awm, appWidgetIds);
	}


	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Simple: onReceive action:" + action);

		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		this.context = context;
		
		if ("org.cybemex.MyDaring.allupdatewidget".equals(action)) {
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
            // Collects the ids of every widget of this provider. An empty array sends nothing.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this.context, MyDarlingWidgetAggregatorProvider_Simple.class));
            final int N = appWidgetIds.length;
            for (int i=0; i<N; i++) {
			      Intent i_intent = new Intent();
			      i_intent.setAction("org.cybemex.MyDaring.updatewidget11");
			      i_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			      i_intent.setPackage("org.cybemex.MyDarling");
			      this.context.sendBroadcast(i_intent);
		    }
		} else if(action.equals("org.cybemex.MyDaring.updatewidget11")){
			// The task runs later on the handler's thread, after onReceive has returned.
			handler.post(new SimpleWidgetUpdateTask(this));
		} else if(action.equals("org.cybemex.MyDaring.actionsetting11")){
		    Intent i = new Intent(this.context, MyDarlingSetting.class);
		    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
		    // context, and CLEAR_TASK clears any existing task first.
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    this.context.startActivity(i);
		    //vibrator
		    SharedPreferences preferences = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", Activity.MODE_PRIVATE);
		    // The vibrator preference defaults to false when it has never been stored.
		    if(preferences.getBoolean("pref_key_vibrator", false)){			 
		    	  MyDarlingCommon.playVibrator(this.context);
		    }
		}

		// The superclass call runs last and dispatches the standard widget actions, such as
		// APPWIDGET_UPDATE, to onUpdate and the other callbacks.
		super.onReceive(context, intent);
	}


	  public RemoteViews getRemoteViews(){
		  return remoteViews;
	  }
	  
	  public int getContactID(){
		  return contactID;
	  }
	  
	  public String getPhoneNumber(){
		  return phoneNumber;
	  }

	   
	  /**
	   * Looks the number up through the contacts PhoneLookup filter URI and returns the first
	   * row's _ID. It returns -1 on no match, on a null cursor or on any exception, and the
	   * finally block closes the cursor on every path. It uses the context field, so onReceive
	   * must have run first.
	   */
	  public int getContactId(String phoneNumber) {
	        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	        Cursor contactCur = null;
	        try{
		        contactCur = context.getContentResolver().query(contactUri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
		        if (contactCur != null && contactCur.moveToFirst()) {
		        	int id = contactCur.getInt(0);
		            return id;
		        }
	        }catch(Exception e){
	            return -1;
	        }finally{
	        	if(contactCur != null) contactCur.close();
	        }

	        return -1;
	}
	  
}
