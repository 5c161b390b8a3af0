package org.cybemex.MyDarling;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;

/**
 * Runs the day-list transfer. Message 1 starts it, 2 carries one row or an end marker, and 3 sends
 * the next row or ends on a marker. Messages 5 to 7 end the connection with a toast.
 */
public final class LovedaySyncHandler extends Handler {
	public final MyDarlingLoveday activity;

	public LovedaySyncHandler(MyDarlingLoveday activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		MyDarlingLoveday myDarlingLoveday = this.activity;
		switch (msg.what) {
			case 1:
				switch (msg.arg1) {
					case 2:
						MyDarlingCommon.log(myDarlingLoveday.getString(R.string.connecting));
						break;
					case 3:
						// A dialogCount of 400 makes this side the sender. Any other value makes
						// it the receiver.
						if (myDarlingLoveday.dialogCount == 400) {
							ProgressDialog sendDialog = myDarlingLoveday.progressDialog;
							if (sendDialog != null) {
								sendDialog.setMessage(myDarlingLoveday.getString(R.string.nowdatasend));
							}

							try {
								Thread.sleep(1000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// The cursor from an earlier run is closed before re-querying, so it
							// isn't leaked.
							Cursor oldCursor = myDarlingLoveday.cachedCursor;
							if (oldCursor != null) {
								oldCursor.close();
							}

							// This clears a previous run's -1, -2 or -3, which message 3 would
							// treat as finished.
							myDarlingLoveday.pendingCount = 0;
							myDarlingLoveday.cachedCursor = myDarlingLoveday.getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, null, null, null, null);
							LoveDay_Info info;
							// Row index and pendingCount share the markers: -1 done, -2 no rows,
							// -3 query failed.
							if (myDarlingLoveday.cachedCursor == null) {
								myDarlingLoveday.pendingCount = -3;
								info = new LoveDay_Info(-3, "", -1L, -1L, 0L, "", "", -1L, -1L);
								myDarlingLoveday.progressValue = 0;
								myDarlingLoveday.sendDayInfo(info);
								break;
							}

							myDarlingLoveday.mDialogMaxCount = myDarlingLoveday.cachedCursor.getCount();
							// For an empty table the cursor is closed at once and -2 is reported.
							if (myDarlingLoveday.mDialogMaxCount < 1) {
								Cursor emptyCursor = myDarlingLoveday.cachedCursor;
								if (emptyCursor != null) {
									emptyCursor.close();
								}

								myDarlingLoveday.pendingCount = -2;
								info = new LoveDay_Info(-2, "", -1L, -1L, 0L, "", "", -1L, -1L);
								myDarlingLoveday.progressValue = 0;
								myDarlingLoveday.sendDayInfo(info);
								break;
							}

							// Columns are read by position 0 to 7, so they rely on the provider's
							// column order. The fifth argument is always 0.
							myDarlingLoveday.progressDialog.setMax(myDarlingLoveday.mDialogMaxCount);
							myDarlingLoveday.cachedCursor.moveToFirst();
							info = new LoveDay_Info(myDarlingLoveday.cachedCursor.getInt(0), myDarlingLoveday.cachedCursor.getString(1), myDarlingLoveday.cachedCursor.getLong(2), myDarlingLoveday.cachedCursor.getLong(3), 0L, myDarlingLoveday.cachedCursor.getString(4), myDarlingLoveday.cachedCursor.getString(5), myDarlingLoveday.cachedCursor.getLong(6), myDarlingLoveday.cachedCursor.getLong(7));
							// progressValue counts rows sent: with 3 rows it goes 1, 2, 3, and
							// then the -1 marker follows.
							myDarlingLoveday.progressValue = 1;
							myDarlingLoveday.sendDayInfo(info);
						} else {
							ProgressDialog receiveDialog = myDarlingLoveday.progressDialog;
							if (receiveDialog != null) {
								receiveDialog.setMessage(myDarlingLoveday.getString(R.string.nowdatareceive));
							}

							// Receiving side: clear local days before the incoming ones are inserted
							myDarlingLoveday.getContentResolver().delete(MyDarlingProvider_Day.CONTENT_URI, null, null);
						}
					default:
						break;
				}

			default:
				break;
			case 2:
				LoveDay_Info dayInfo = (LoveDay_Info) msg.obj;
				if (dayInfo.getIndex() == -1) {
					Toast.makeText(myDarlingLoveday, R.string.complete, Toast.LENGTH_SHORT).show();
					ProgressDialog completeDialog = myDarlingLoveday.progressDialog;
					if (completeDialog != null) {
						completeDialog.dismiss();
						myDarlingLoveday.progressDialog = null;
					}

					myDarlingLoveday.finish();
					// Widgets are refreshed only on the completion marker, after the activity
					// finishes.
					Intent updateIntent = new Intent("org.cybemex.MyDaring.allupdatewidget");
					updateIntent.setPackage("org.cybemex.MyDarling");
					myDarlingLoveday.getApplicationContext().sendBroadcast(updateIntent);
				} else if (dayInfo.getIndex() == -2) {
					Toast.makeText(myDarlingLoveday, R.string.no_diary, Toast.LENGTH_SHORT).show();
					ProgressDialog emptyDialog = myDarlingLoveday.progressDialog;
					if (emptyDialog != null) {
						emptyDialog.dismiss();
						myDarlingLoveday.progressDialog = null;
					}

					myDarlingLoveday.finish();
				} else if (dayInfo.getIndex() == -3) {
					Toast.makeText(myDarlingLoveday, R.string.dberror, Toast.LENGTH_SHORT).show();
					ProgressDialog errorDialog = myDarlingLoveday.progressDialog;
					if (errorDialog != null) {
						errorDialog.dismiss();
						myDarlingLoveday.progressDialog = null;
					}

					myDarlingLoveday.finish();
				} else {
					ContentValues values = new ContentValues();
					// _id is copied from the sender. The receiver cleared its table on message 1
					// before any rows arrive.
					values.put("_id", dayInfo.getIndex());
					values.put("daytext", dayInfo.getLoveday_text());
					values.put("imagenum", dayInfo.getImagenum());
					values.put("date", dayInfo.getLoveday_date());
					values.put("rev1", dayInfo.getRev1());
					values.put("rev2", dayInfo.getRev2());
					values.put("rev3", dayInfo.getRev3());
					values.put("rev4", dayInfo.getRev4());
					myDarlingLoveday.getContentResolver().insert(MyDarlingProvider_Day.CONTENT_URI, values);
				}
				break;
			case 3:
				// Any marker in pendingCount ends the transfer here: the cursor closes, the dialog
				// goes, a toast shows, and the activity finishes.
				if (myDarlingLoveday.pendingCount == -1 || myDarlingLoveday.pendingCount == -2 || myDarlingLoveday.pendingCount == -3) {
					Cursor doneCursor = myDarlingLoveday.cachedCursor;
					if (doneCursor != null) {
						doneCursor.close();
					}

					ProgressDialog doneDialog = myDarlingLoveday.progressDialog;
					if (doneDialog != null) {
						doneDialog.dismiss();
						myDarlingLoveday.progressDialog = null;
					}

					Toast toast;
					if (myDarlingLoveday.pendingCount == -1) {
						toast = Toast.makeText(myDarlingLoveday, R.string.complete, Toast.LENGTH_SHORT);
					} else if (myDarlingLoveday.pendingCount == -2) {
						toast = Toast.makeText(myDarlingLoveday, R.string.no_diary, Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(myDarlingLoveday, R.string.dberror, Toast.LENGTH_SHORT);
					}

					if (toast != null) {
						toast.show();
					}

					myDarlingLoveday.finish();
				} else {
					try {
						// This blocks the handler's thread for 500 ms between rows.
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Cursor nextCursor = myDarlingLoveday.cachedCursor;
					if (nextCursor != null) {
						if (nextCursor.moveToNext()) {
							LoveDay_Info nextInfo = new LoveDay_Info(myDarlingLoveday.cachedCursor.getInt(0), myDarlingLoveday.cachedCursor.getString(1), myDarlingLoveday.cachedCursor.getLong(2), myDarlingLoveday.cachedCursor.getLong(3), 0L, myDarlingLoveday.cachedCursor.getString(4), myDarlingLoveday.cachedCursor.getString(5), myDarlingLoveday.cachedCursor.getLong(6), myDarlingLoveday.cachedCursor.getLong(7));
							myDarlingLoveday.progressValue++;
							myDarlingLoveday.sendDayInfo(nextInfo);
						} else {
							// All rows sent: signal completion
							myDarlingLoveday.pendingCount = -1;
							LoveDay_Info lastInfo = new LoveDay_Info(-1, "", -1L, -1L, 0L, "", "", -1L, -1L);
							myDarlingLoveday.sendDayInfo(lastInfo);
						}
					}
				}
				break;
			case 4:
				msg.getData().getString("device_name");
				break;
			case 5:
				ProgressDialog failedDialog = myDarlingLoveday.progressDialog;
				if (failedDialog != null) {
					failedDialog.dismiss();
					myDarlingLoveday.progressDialog = null;
				}

				// A failed or lost connection only dismisses the dialog and shows a toast; the
				// activity stays open.
				Toast.makeText(myDarlingLoveday.getApplicationContext(), R.string.connectfail, Toast.LENGTH_SHORT).show();
				break;
			case 6:
				ProgressDialog lostDialog = myDarlingLoveday.progressDialog;
				if (lostDialog != null) {
					lostDialog.dismiss();
					myDarlingLoveday.progressDialog = null;
				}

				Toast.makeText(myDarlingLoveday.getApplicationContext(), R.string.connectlost, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// The timeout acts only when the service is not in state 3; otherwise the
				// connection stands.
				if (myDarlingLoveday.bluetoothService.getState() != 3) {
					myDarlingLoveday.bluetoothService.stop();
					ProgressDialog timeoutDialog = myDarlingLoveday.progressDialog;
					if (timeoutDialog != null) {
						timeoutDialog.dismiss();
						myDarlingLoveday.progressDialog = null;
					}

					Toast.makeText(myDarlingLoveday.getApplicationContext(), R.string.connecttimeout, Toast.LENGTH_SHORT).show();
				}
		}

	}
}
