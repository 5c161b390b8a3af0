/*
 * Toggles the alarm flag of one day row when its alarm button is tapped. The row id comes from the
 * view's tag, the current flag is read from the day provider, and the opposite value is written
 * back while the button image is swapped to match.
 */
package org.cybemex.MyDarling;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;

public final class LovedayAlarmClickListener
        implements View.OnClickListener {
    public LovedayAlarmClickListener(MyDarlingLoveday mydarlingloveday) {
        loveday = mydarlingloveday;
    }

    @Override
    public void onClick(View view) {
        // Only the loveday_alarm view acts; clicks from any other view id do nothing.
        if(view.getId() == R.id.loveday_alarm)
        {
            String dayId = view.getTag().toString();
            Cursor cursor = null;
            // The default is 1, so a missing row or a null cursor is treated as the alarm being
            // on, and the flag is then switched to 2.
            long alarmState = 1L;
            try
            {
                cursor = loveday.getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, null, "_id=?", new String[] {
                    dayId
                }, null);
                if(cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    // The flag is read by column index 7, so this depends on the provider's column
                    // order rather than on the name rev4.
                    alarmState = cursor.getLong(7);
                }
            }
            finally
            {
                // Closing in finally releases the cursor even if the read throws.
                if(cursor != null)
                    cursor.close();
            }
            // Toggle the alarm flag stored in column "rev4"
            ContentValues contentvalues = new ContentValues();
            if(alarmState == 1L)
            {
                view.setBackgroundResource(R.drawable.loveday_alarm_off);
                contentvalues.put("rev4", Integer.valueOf(2));
            } else
            {
                view.setBackgroundResource(R.drawable.loveday_alarm);
                contentvalues.put("rev4", Integer.valueOf(1));
            }
            loveday.getContentResolver().update(MyDarlingProvider_Day.CONTENT_URI, contentvalues, "_id", new String[] {dayId});
        }
    }
    
    public final MyDarlingLoveday loveday;
}
