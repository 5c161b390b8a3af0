/*
 * Saves the diary editor's contents through the diary content provider. A New entry is inserted
 * with fixed rev values and hands its date back to the caller; any other type updates the row
 * selected with diaryId. Both paths send the widget-update and diary-refresh broadcasts, show a
 * saved toast and finish the editor. Blank text stops the save and shows a prompt instead.
 */
package org.cybemex.MyDarling;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

public final class DiarySaveClickListener
        implements View.OnClickListener {
    public DiarySaveClickListener(DiaryEdit diaryedit) {
        diaryEdit = diaryedit;
    }

    @Override
    public void onClick(View view) {
        ContentValues contentvalues = new ContentValues();
        // Both body and location must contain more than whitespace; if either is blank, nothing is
        // written and only the fill-in toast is shown.
        if(!diaryEdit.bodyEdit.getText().toString().trim().equals("") && !diaryEdit.locationEdit.getText().toString().trim().equals(""))
        {
            // Any diaryType other than exactly "New", including a different letter case, takes the
            // update branch.
            if(diaryEdit.diaryType.equals("New"))
            {
                contentvalues.put("location", diaryEdit.locationEdit.getText().toString());
                contentvalues.put("body", diaryEdit.bodyEdit.getText().toString());
                contentvalues.put("date", Long.valueOf(diaryEdit.dateMillis));
                contentvalues.put("star", diaryEdit.starFlag);
                // rev1 to rev4 are written only on insert, so an update leaves those columns as
                // they were in the row.
                contentvalues.put("rev1", "2");
                contentvalues.put("rev2", "3");
                contentvalues.put("rev3", Integer.valueOf(1));
                contentvalues.put("rev4", Integer.valueOf(2));
                // The image column is written only when a bitmap exists; PNG ignores the quality
                // value of 100 and compresses losslessly.
                if(diaryEdit.photoBitmap != null)
                {
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    diaryEdit.photoBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
                    contentvalues.put("image", bytearrayoutputstream.toByteArray());
                }
                diaryEdit.getContentResolver().insert(MyDarlingProvider_Diary.CONTENT_URI, contentvalues);
                Intent intent1 = new Intent();
                intent1.putExtra("retdate", diaryEdit.dateMillis);
                // Result code -1 equals Activity.RESULT_OK, and retdate carries the saved entry's
                // date in milliseconds back to the caller.
                diaryEdit.setResult(-1, intent1);
                Intent intent = new Intent("org.cybemex.MyDaring.allupdatewidget");
                // setPackage limits delivery of the broadcast to receivers inside this app's
                // package.
                intent.setPackage("org.cybemex.MyDarling");
                diaryEdit.getApplicationContext().sendBroadcast(intent);
                Intent intent2 = new Intent("org.cybemex.MyDaring.refreshdiary");
                intent2.setPackage("org.cybemex.MyDarling");
                diaryEdit.getApplicationContext().sendBroadcast(intent2);
            } else
            {
                contentvalues.put("location", diaryEdit.locationEdit.getText().toString());
                contentvalues.put("body", diaryEdit.bodyEdit.getText().toString());
                contentvalues.put("date", Long.valueOf(diaryEdit.dateMillis));
                contentvalues.put("star", diaryEdit.starFlag);
                if(diaryEdit.photoBitmap != null)
                {
                    ByteArrayOutputStream bytearrayoutputstream1 = new ByteArrayOutputStream();
                    diaryEdit.photoBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream1);
                    contentvalues.put("image", bytearrayoutputstream1.toByteArray());
                }
                // The same location, body, date, star and optional image values are sent, with
                // diaryId as the only selection argument.
                diaryEdit.getContentResolver().update(MyDarlingProvider_Diary.CONTENT_URI, contentvalues, "_id", new String[] {
                    diaryEdit.diaryId
                });
                Intent intent3 = new Intent("org.cybemex.MyDaring.allupdatewidget");
                intent3.setPackage("org.cybemex.MyDarling");
                diaryEdit.getApplicationContext().sendBroadcast(intent3);
                Intent intent4 = new Intent("org.cybemex.MyDaring.refreshdiary");
                intent4.setPackage("org.cybemex.MyDarling");
                diaryEdit.getApplicationContext().sendBroadcast(intent4);
            }
            Toast.makeText(diaryEdit.getApplicationContext(), R.string.file_saved_success, Toast.LENGTH_SHORT).show();
            // The toast is built on the application context, so it stays visible after the editor
            // finishes.
            diaryEdit.finish();
        } else
        {
            Toast.makeText(diaryEdit.getApplicationContext(), diaryEdit.getString(R.string.diary_filltext), Toast.LENGTH_SHORT).show();
        }
    }
    
    public final DiaryEdit diaryEdit;
}
