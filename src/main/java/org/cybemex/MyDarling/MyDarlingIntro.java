/*
 * Intro screen that decides which screen to open next and then finishes itself. A touch release
 * calls StartMain, which picks the target from the device locale's country, a saved
 * privacy-consent preference and whether the main provider holds any rows. The launched flag is
 * cleared in onResume and set in onPause or after a launch, so StartMain runs at most once per
 * resumed session even if it is called again.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;

import unnamed.BackgroundTask;

public class MyDarlingIntro extends Activity
{	
	/**
	 * When true, StartMain does nothing; it becomes true after a launch or when the activity
	 * pauses.
	 */
	public boolean launched;
	
	public synchronized void StartMain()
	{
		if(launched == false) 
		{
			Intent intent;
			SharedPreferences prefs =  getSharedPreferences("org.cybemex.MyDarling_preferences", Activity.MODE_PRIVATE);
			
			// Any country other than KR, or a stored consent, goes straight to the records check;
			// for example, country "US" never sees the privacy screen.
			if(!getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US).contains("KR") || prefs.getBoolean("pref_privacy_check", false))
			{
				if(this.hasRecords())
				{
					intent = new Intent(getApplicationContext(), MyDarlingInfo.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				else
				{
					intent = new Intent(getApplicationContext(), MyDarlingMain.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
			}
			else
			{
                // Reached only for a KR country without consent, so the privacy detail screen
                // opens with mode 0.
                if(getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US).contains("KR")) {
                    intent = new Intent(getApplicationContext(), MyDarlingPrivacyDetail.class);
                    intent.putExtra("mode", 0);
                } else if(this.hasRecords()) {
                    intent = new Intent(getApplicationContext(), MyDarlingInfo.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } else {
                    intent = new Intent(getApplicationContext(), MyDarlingMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
			}

            startActivity(intent);
			// Set before finish so that a second ACTION_UP cannot start another activity.
			launched = true;
			finish();
		}
	}

    public final boolean hasRecords() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);

            // True when the query returned at least one row; a null cursor counts as empty.
            return (cursor != null && cursor.moveToFirst());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro);

        LinearLayout layout = (LinearLayout) findViewById(R.id.mainlayout);

        // Calendar months are zero-based, so 11 is December.
        if(Calendar.getInstance().get(Calendar.MONTH) == 11) {
            layout.setBackgroundResource(R.drawable.intro_winter);
        }

        UpdateWorker.startWorker(getApplicationContext());
	}
	
	@Override
	public void onPause() 
	{
	    super.onPause();
	    launched = true;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Re-arms StartMain each time the screen returns to the foreground.
		launched = false;
		
		new BackgroundTask(5, MyDarlingIntro.this).start();
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		switch(ev.getAction()) {
			case MotionEvent.ACTION_UP:
				StartMain();
			break;
		}

		return super.onTouchEvent(ev);
	}
}
