/*
 * Drives a diary transfer over Bluetooth for the DiaryBluetooth activity, reading and changing its
 * cursor, transferIndex, progress, received and progressDialog fields. A what-1 message with state
 * 3 starts sending when pendingCount is 400, and receiving otherwise. The sender steps its cursor
 * one row per what-3 message and ends by sending a marker with a negative index. The receiver
 * buffers the rows from what-2 messages and acts on the marker when it arrives. Messages 5, 6 and
 * 7 wind down a failed connection with a toast.
 */
package org.cybemex.MyDarling;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

/**
 * Handles DiaryBluetooth messages for both ends of a diary transfer: the sending side walks a
 * cursor over all diaries, and the receiving side collects the rows it gets and replaces its table
 * with them once the end marker arrives.
 */
public final class BluetoothSyncHandler extends Handler {
    public final DiaryBluetooth bluetooth;

    public BluetoothSyncHandler(DiaryBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // arg1 carries the connection state; only 2 and 3 are acted on, and any other
                // value falls through to the outer break.
                int state = msg.arg1;
                switch (state) {
                    case 2:
                        MyDarlingCommon.log(bluetooth.getString(R.string.connecting));
                        break;
                    case 3:
                        // A pendingCount of 400 makes this end the sender; any other value makes
                        // it the receiver.
                        if (bluetooth.pendingCount == 400) {
                            if (bluetooth.progressDialog != null)
                                bluetooth.progressDialog.setMessage(bluetooth.getString(R.string.nowdatasend));

                            // The first row goes a second later; the state message comes back
                            // with arg2 1 then, so the main thread is not blocked meanwhile.
                            if (msg.arg2 != 1) {
                                sendMessageDelayed(obtainMessage(1, 3, 1), 1000);
                                break;
                            }

                            // An earlier cursor is closed before the new query, so it is not left
                            // open when a transfer starts again.
                            if (bluetooth.cursor != null) {
                                bluetooth.cursor.close();
                            }
                            // 0 means a transfer is running; -1, -2 and -3 are the end states that
                            // the what-3 branch checks for.
                            bluetooth.transferIndex = 0;
                            bluetooth.cursor = bluetooth.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, null, null, null, null);

                            if (bluetooth.cursor == null) {
                                // A failed query sends index -3. The receiver then shows the
                                // database error and keeps its diaries, and this side's what-3
                                // branch ends when it sees -3.
                                bluetooth.transferIndex = -3;
                                Diary_Info errorInfo = new Diary_Info(0, -3, -1, "", "", "", -1L, "", "", -1L, -1L, null);
                                bluetooth.progress = 0;
                                bluetooth.sendDiary(errorInfo);
                                break;
                            }

                            if (bluetooth.cursor.getCount() < 1) {
                                if (bluetooth.cursor != null) {
                                    bluetooth.cursor.close();
                                }
                                // With no diaries, index -2 is sent, so the receiver shows the
                                // no-diary message and leaves its own table as it is.
                                bluetooth.transferIndex = -2;
                                Diary_Info emptyInfo = new Diary_Info(0, -2, -1, "", "", "", -1L, "", "", -1L, -1L, null);
                                bluetooth.progress = 0;
                                bluetooth.sendDiary(emptyInfo);
                                break;
                            }

                            // The dialog's maximum is the row count, the same total that progress
                            // counts up to.
                            bluetooth.progressDialog.setMax(bluetooth.cursor.getCount());

                            bluetooth.cursor.moveToFirst();
                            // The first row goes out here and the rest go from the what-3 branch.
                            // Cursor columns 0 to 9 map, in order, to the arguments after the
                            // leading 0. Column 0 is the index the receiver stores as _id, so an
                            // id of -1, -2 or -3 would be taken as a marker.
                            Diary_Info diary = new Diary_Info(0, bluetooth.cursor.getInt(0), 0, bluetooth.cursor.getString(1), bluetooth.cursor.getString(2), bluetooth.cursor.getString(3), bluetooth.cursor.getLong(4), bluetooth.cursor.getString(5), bluetooth.cursor.getString(6), bluetooth.cursor.getLong(7), bluetooth.cursor.getLong(8), bluetooth.cursor.getBlob(9));
                            bluetooth.progress = 1;
                            bluetooth.sendDiary(diary);
                        } else {
                            // Receiving side: local diaries are replaced by the incoming ones
                            // only when the whole transfer has arrived
                            if (bluetooth.progressDialog != null)
                                bluetooth.progressDialog.setMessage(bluetooth.getString(R.string.nowdatareceive));

                            // Rows left from any earlier attempt are dropped, so only this
                            // transfer's rows reach the table.
                            bluetooth.received.clear();
                        }
                        break;
                }
                break;
            case 2:
                // Each what-2 message carries one row; its index decides whether it is data or one
                // of the three markers.
                Diary_Info diary = (Diary_Info) msg.obj;
                // Index -1 ends a complete transfer: the collected rows replace the local diaries.
                // Only this path broadcasts the widget update as well as the diary close.
                if (diary.getIndex() == -1) {
                    // Delete followed by bulkInsert replaces the whole table; for example, 5 local
                    // rows and 3 received rows leave exactly the 3 received ones.
                    bluetooth.getContentResolver().delete(MyDarlingProvider_Diary.CONTENT_URI, null, null);
                    bluetooth.getContentResolver().bulkInsert(MyDarlingProvider_Diary.CONTENT_URI,
                            bluetooth.received.toArray(new ContentValues[0]));
                    Toast.makeText(bluetooth, R.string.complete, Toast.LENGTH_SHORT).show();
                    if (bluetooth.progressDialog != null) {
                        bluetooth.progressDialog.dismiss();
                        bluetooth.progressDialog = null;
                    }
                    bluetooth.finish();

                    Intent homeIntent = new Intent("org.cybemex.MyDaring.allupdatewidget");
                    homeIntent.setPackage("org.cybemex.MyDarling");
                    bluetooth.getApplicationContext().sendBroadcast(homeIntent);

                    Intent diaryIntent = new Intent("org.cybemex.MyDaring.closediary");
                    diaryIntent.setPackage("org.cybemex.MyDarling");
                    bluetooth.getApplicationContext().sendBroadcast(diaryIntent);
                } else if (diary.getIndex() == -2) {
                    Toast toast = Toast.makeText(bluetooth, R.string.no_diary, Toast.LENGTH_SHORT);
                    if (toast != null)
                        toast.show();
                    if (bluetooth.progressDialog != null) {
                        bluetooth.progressDialog.dismiss();
                        bluetooth.progressDialog = null;
                    }
                    bluetooth.finish();
                } else if (diary.getIndex() == -3) {
                    Toast toast = Toast.makeText(bluetooth, R.string.dberror, Toast.LENGTH_SHORT);
                    if (toast != null)
                        toast.show();
                    if (bluetooth.progressDialog != null) {
                        bluetooth.progressDialog.dismiss();
                        bluetooth.progressDialog = null;
                    }
                    bluetooth.finish();
                } else {
                    ContentValues values = new ContentValues();
                    // The sender's _id is kept. The local table is emptied before the rows are
                    // stored, so ids arrive as they were on the sender.
                    values.put("_id", diary.getIndex());
                    values.put("location", diary.getLocation());
                    values.put("star", diary.getStar());
                    values.put("body", diary.getBody());
                    values.put("date", diary.getDate());
                    values.put("rev1", diary.getRev1());
                    values.put("rev2", diary.getRev2());
                    values.put("rev3", diary.getRev3());
                    values.put("rev4", diary.getRev4());
                    values.put("image", diary.getImage());

                    bluetooth.received.add(values);
                }
                break;
            case 4:
                String mConnectedDeviceName = msg.getData().getString(
                        "device_name");
                int noState = DiaryBluetooth.NO_STATE;
                break;

            case 5:
                // A failed connect closes the dialog and shows a toast, but unlike the end markers
                // it leaves the activity open.
                if (bluetooth.progressDialog != null) {
                    bluetooth.progressDialog.dismiss();
                    bluetooth.progressDialog = null;
                }
                Toast.makeText(bluetooth.getApplicationContext(), R.string.connectfail, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                if (bluetooth.progressDialog != null) {
                    bluetooth.progressDialog.dismiss();
                    bluetooth.progressDialog = null;
                }
                Toast.makeText(bluetooth.getApplicationContext(), R.string.connectlost, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                // State 3, the same value that starts the transfer in the what-1 branch, means the
                // connection came up in time, so the timeout is ignored; otherwise the service is
                // stopped.
                if (bluetooth.bluetoothService.getState() == 3)
                    return;

                bluetooth.bluetoothService.stop();
                if (bluetooth.progressDialog != null) {
                    bluetooth.progressDialog.dismiss();
                    bluetooth.progressDialog = null;
                }
                Toast.makeText(bluetooth.getApplicationContext(), R.string.connecttimeout, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // This check runs before the arg2 test, so once an end state is set, any what-3
                // message closes the cursor and the screen whether or not it was delayed.
                if (bluetooth.transferIndex == -1
                        || bluetooth.transferIndex == -2
                        || bluetooth.transferIndex == -3) {
                    if (bluetooth.cursor != null) {
                        bluetooth.cursor.close();
                    }
                    if (bluetooth.progressDialog != null) {
                        bluetooth.progressDialog.dismiss();
                        bluetooth.progressDialog = null;
                    }

                    Toast toast;
                    // -1 is a full send, -2 means there were no diaries and -3 is a failed query;
                    // each gets its own toast.
                    if (bluetooth.transferIndex == -1)
                        toast = Toast.makeText(bluetooth, R.string.complete, Toast.LENGTH_SHORT);
                    else if (bluetooth.transferIndex == -2)
                        toast = Toast.makeText(bluetooth, R.string.no_diary, Toast.LENGTH_SHORT);
                    else
                        toast = Toast.makeText(bluetooth, R.string.dberror, Toast.LENGTH_SHORT);

                    if (toast != null)
                        toast.show();

                    bluetooth.finish();

                    // The sender broadcasts only the diary close and not the widget update, since
                    // it only read its diaries.
                    Intent diaryIntent = new Intent("org.cybemex.MyDaring.closediary");
                    diaryIntent.setPackage("org.cybemex.MyDarling");
                    bluetooth.getApplicationContext().sendBroadcast(diaryIntent);
                } else if (msg.arg2 != 1) {
                    // The next row goes 500 ms later, when this message comes back with arg2 1,
                    // so the main thread is not blocked meanwhile.
                    sendMessageDelayed(obtainMessage(3, -1, 1), 500);
                } else {
                    // With no cursor, the message does nothing.
                    if (bluetooth.cursor != null) {
                        if (bluetooth.cursor.moveToNext()) {
                            diary = new Diary_Info(0, bluetooth.cursor.getInt(0), 0, bluetooth.cursor.getString(1), bluetooth.cursor.getString(2), bluetooth.cursor.getString(3), bluetooth.cursor.getLong(4), bluetooth.cursor.getString(5), bluetooth.cursor.getString(6), bluetooth.cursor.getLong(7), bluetooth.cursor.getLong(8), bluetooth.cursor.getBlob(9));

                            // progress counts the rows sent. With 3 rows, the first goes at 1 from
                            // the what-1 branch and the next two at 2 and 3 here; the next call
                            // finds no row and sends the -1 marker.
                            ++bluetooth.progress;

                            bluetooth.sendDiary(diary);
                        } else {
                            // Setting -1 before sending makes the next what-3 message take the end
                            // branch above.
                            bluetooth.transferIndex = -1;
                            bluetooth.sendDiary(new Diary_Info(0, -1, -1, "", "", "", -1L, "", "", -1L, -1L, null));
                        }
                    }
                }
                break;
        }
    }
}
