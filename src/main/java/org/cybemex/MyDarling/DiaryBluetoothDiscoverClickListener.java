/*
 * Makes DiaryBluetooth wait for an incoming connection. It asks for discoverability if needed and
 * posts handler message 7 for 30 seconds later. It then shows a non-cancelable waitconnecting
 * dialog, sets pendingCount to 401 and calls listenstart.
 */
package org.cybemex.MyDarling;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

public final class DiaryBluetoothDiscoverClickListener implements View.OnClickListener {
	public final DiaryBluetooth activity;

	public DiaryBluetoothDiscoverClickListener(DiaryBluetooth activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent;

		// The 30-second discoverable request is skipped when the adapter is already connectable
		// and discoverable.
		if (activity.bluetoothAdapter.getScanMode() !=
			BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30);
			activity.startActivity(intent);
		}

		activity.progressDialog = new ProgressDialog(activity);
		activity.handler.sendMessageDelayed(activity.handler.obtainMessage(7), 30000);
		activity.progressDialog.setMessage(activity.getString(R.string.waitconnecting));
		activity.progressDialog.setCancelable(false);

		// Showing a dialog for a finishing activity can fail, so the dialog is shown only while
		// the activity is alive. The listening steps below run either way.
		if (!activity.isFinishing())
			activity.progressDialog.show();

		activity.pendingCount = 401;
		activity.bluetoothService.listenstart();
	}
}
