/*
 * Drives both sides of a day-list transfer through messages posted to this handler. what 1 reports
 * a state change, 2 carries a LoveDay_Info from the peer, 3 moves the sender to its next row, and
 * 5 to 7 handle failure, loss and timeout. The sender walks a cursor over the day table, sending
 * one row per what-3 message, and ends with an index -1 marker, or with -2 or -3 when the table is
 * empty or the query fails. The activity fields cachedCursor, pendingCount, progressValue and
 * progressDialog carry the sender's progress from one message to the next.
 */
package org.cybemex.MyDarling;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;

public final class LovedaySyncHandler extends Handler {
	public final MyDarlingLoveday activity;

	public LovedaySyncHandler(MyDarlingLoveday activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Case 1 has no break after its inner switch, so it falls into the outer default, which
		// breaks. Case 7 is last and needs none.
		switch (msg.what) {
			case 1:
				switch (msg.arg1) {
					case 2:
						MyDarlingCommon.log(activity.getString(R.string.connecting));
						break;
					case 3:
						// A dialogCount of 400 selects the sending role; any other value selects
						// the receiving branch below.
						if (activity.dialogCount == 400) {
							ProgressDialog sendDialog = activity.progressDialog;
							if (sendDialog != null) {
								sendDialog.setMessage(activity.getString(R.string.nowdatasend));
							}

							// The first row goes a second later; the state message comes back with
							// arg2 1 then, so the main thread is not blocked meanwhile.
							if (msg.arg2 != 1) {
								sendMessageDelayed(obtainMessage(1, 3, 1), 1000L);
								break;
							}

							// A cursor left from an earlier run is closed before the new query, so
							// only one is held open.
							Cursor oldCursor = activity.cachedCursor;
							if (oldCursor != null) {
								oldCursor.close();
							}

							activity.pendingCount = 0;
							activity.cachedCursor = activity.getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, null, null, null, null);
							LoveDay_Info info;
							// A null query result is sent to the peer as index -3 and kept in
							// pendingCount, so the next what-3 message shows the database error
							// and finishes.
							if (activity.cachedCursor == null) {
								activity.pendingCount = -3;
								info = new LoveDay_Info(-3, "", -1L, -1L, 0L, "", "", -1L, -1L);
								activity.progressValue = 0;
								activity.sendDayInfo(info);
								break;
							}

							activity.mDialogMaxCount = activity.cachedCursor.getCount();
							// An empty table is reported as -2 in the same way. The cursor is
							// closed at once because no rows will be read.
							if (activity.mDialogMaxCount < 1) {
								Cursor emptyCursor = activity.cachedCursor;
								if (emptyCursor != null) {
									emptyCursor.close();
								}

								activity.pendingCount = -2;
								info = new LoveDay_Info(-2, "", -1L, -1L, 0L, "", "", -1L, -1L);
								activity.progressValue = 0;
								activity.sendDayInfo(info);
								break;
							}

							activity.progressDialog.setMax(activity.mDialogMaxCount);
							activity.cachedCursor.moveToFirst();
							// Cursor columns 0 to 7 fill the info in order, with 0L fixed as the
							// fifth argument; later rows use the same mapping. progressValue
							// counts the rows sent, so with 5 rows it runs from 1 to 5.
							info = new LoveDay_Info(activity.cachedCursor.getInt(0), activity.cachedCursor.getString(1), activity.cachedCursor.getLong(2), activity.cachedCursor.getLong(3), 0L, activity.cachedCursor.getString(4), activity.cachedCursor.getString(5), activity.cachedCursor.getLong(6), activity.cachedCursor.getLong(7));
							activity.progressValue = 1;
							activity.sendDayInfo(info);
						} else {
							ProgressDialog receiveDialog = activity.progressDialog;
							if (receiveDialog != null) {
								receiveDialog.setMessage(activity.getString(R.string.nowdatareceive));
							}

							// Receiving side: the incoming days replace the local ones only when the
							// whole transfer has arrived
							activity.receivedDays.clear();
						}
					default:
						break;
				}

			default:
				break;
			case 2:
				// msg.obj must be a LoveDay_Info. Indexes -1, -2 and -3 are end markers; any other
				// index is a day row.
				LoveDay_Info dayInfo = (LoveDay_Info) msg.obj;
				if (dayInfo.getIndex() == -1) {
					// The collected days replace the local ones.
					activity.getContentResolver().delete(MyDarlingProvider_Day.CONTENT_URI, null, null);
					activity.getContentResolver().bulkInsert(MyDarlingProvider_Day.CONTENT_URI,
							activity.receivedDays.toArray(new ContentValues[0]));
					Toast.makeText(activity, R.string.complete, Toast.LENGTH_SHORT).show();
					ProgressDialog completeDialog = activity.progressDialog;
					if (completeDialog != null) {
						completeDialog.dismiss();
						activity.progressDialog = null;
					}

					activity.finish();
					// Once the new rows are stored, widgets in this package are asked to refresh.
					Intent updateIntent = new Intent("org.cybemex.MyDaring.allupdatewidget");
					updateIntent.setPackage("org.cybemex.MyDarling");
					activity.getApplicationContext().sendBroadcast(updateIntent);
				} else if (dayInfo.getIndex() == -2) {
					Toast.makeText(activity, R.string.no_diary, Toast.LENGTH_SHORT).show();
					ProgressDialog emptyDialog = activity.progressDialog;
					if (emptyDialog != null) {
						emptyDialog.dismiss();
						activity.progressDialog = null;
					}

					activity.finish();
				} else if (dayInfo.getIndex() == -3) {
					Toast.makeText(activity, R.string.dberror, Toast.LENGTH_SHORT).show();
					ProgressDialog errorDialog = activity.progressDialog;
					if (errorDialog != null) {
						errorDialog.dismiss();
						activity.progressDialog = null;
					}

					activity.finish();
				} else {
					// The row is only buffered here. If the link ends before the -1 marker, none
					// of the buffered rows are stored.
					ContentValues values = new ContentValues();
					// _id is copied from the sender. The receiver clears its table before the rows
					// are stored.
					values.put("_id", dayInfo.getIndex());
					values.put("daytext", dayInfo.getLoveday_text());
					values.put("imagenum", dayInfo.getImagenum());
					values.put("date", dayInfo.getLoveday_date());
					values.put("rev1", dayInfo.getRev1());
					values.put("rev2", dayInfo.getRev2());
					values.put("rev3", dayInfo.getRev3());
					values.put("rev4", dayInfo.getRev4());
					activity.receivedDays.add(values);
				}
				break;
			case 3:
				// A negative pendingCount means the last marker has already gone out, so this
				// message ends the sender. -1 shows complete, -2 shows no diary and -3 shows the
				// database error.
				if (activity.pendingCount == -1 || activity.pendingCount == -2 || activity.pendingCount == -3) {
					Cursor doneCursor = activity.cachedCursor;
					if (doneCursor != null) {
						doneCursor.close();
					}

					ProgressDialog doneDialog = activity.progressDialog;
					if (doneDialog != null) {
						doneDialog.dismiss();
						activity.progressDialog = null;
					}

					Toast toast;
					if (activity.pendingCount == -1) {
						toast = Toast.makeText(activity, R.string.complete, Toast.LENGTH_SHORT);
					} else if (activity.pendingCount == -2) {
						toast = Toast.makeText(activity, R.string.no_diary, Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(activity, R.string.dberror, Toast.LENGTH_SHORT);
					}

					if (toast != null) {
						toast.show();
					}

					activity.finish();
				} else if (msg.arg2 != 1) {
					// The next row goes 500 ms later, when this message comes back with arg2 1, so
					// the main thread is not blocked meanwhile.
					sendMessageDelayed(obtainMessage(3, -1, 1), 500L);
				} else {
					// Once moveToNext fails, pendingCount is set to -1 before the marker is sent,
					// so the following what-3 message takes the finishing branch above.
					Cursor nextCursor = activity.cachedCursor;
					if (nextCursor != null) {
						if (nextCursor.moveToNext()) {
							LoveDay_Info nextInfo = new LoveDay_Info(activity.cachedCursor.getInt(0), activity.cachedCursor.getString(1), activity.cachedCursor.getLong(2), activity.cachedCursor.getLong(3), 0L, activity.cachedCursor.getString(4), activity.cachedCursor.getString(5), activity.cachedCursor.getLong(6), activity.cachedCursor.getLong(7));
							activity.progressValue++;
							activity.sendDayInfo(nextInfo);
						} else {
							// All rows sent: signal completion
							activity.pendingCount = -1;
							LoveDay_Info lastInfo = new LoveDay_Info(-1, "", -1L, -1L, 0L, "", "", -1L, -1L);
							activity.sendDayInfo(lastInfo);
						}
					}
				}
				break;
			case 4:
				msg.getData().getString("device_name");
				break;
			case 5:
				// Connection failure and loss close the dialog but leave the activity open.
				ProgressDialog failedDialog = activity.progressDialog;
				if (failedDialog != null) {
					failedDialog.dismiss();
					activity.progressDialog = null;
				}

				Toast.makeText(activity.getApplicationContext(), R.string.connectfail, Toast.LENGTH_SHORT).show();
				break;
			case 6:
				ProgressDialog lostDialog = activity.progressDialog;
				if (lostDialog != null) {
					lostDialog.dismiss();
					activity.progressDialog = null;
				}

				Toast.makeText(activity.getApplicationContext(), R.string.connectlost, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// A timeout that arrives while the service reports state 3 is ignored. Otherwise
				// the service is stopped and the dialog closed.
				if (activity.bluetoothService.getState() != 3) {
					activity.bluetoothService.stop();
					ProgressDialog timeoutDialog = activity.progressDialog;
					if (timeoutDialog != null) {
						timeoutDialog.dismiss();
						activity.progressDialog = null;
					}

					Toast.makeText(activity.getApplicationContext(), R.string.connecttimeout, Toast.LENGTH_SHORT).show();
				}
		}

	}
}
