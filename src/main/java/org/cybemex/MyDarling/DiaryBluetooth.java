/*
 * Screen for moving diary entries between two devices over Bluetooth. onCreate checks the
 * Bluetooth permissions on Android 12 and later and that an adapter exists and is on; if not, it
 * shows a toast and finishes, and otherwise it wires the send and receive buttons. Connections go
 * through BluetoothManager, which reports back through the handler created in the constructor.
 * onActivityResult takes the peer picked in DeviceListActivity and connects to it, and sendDiary
 * writes one entry at a time. onDestroy clears pending handler messages, stops the connection and
 * closes the cursor.
 */
package org.cybemex.MyDarling;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

public class DiaryBluetooth extends Activity {
	public BluetoothAdapter bluetoothAdapter;
	public BluetoothManager bluetoothService;

	public Cursor cursor;
	public int pendingCount;
	public int transferIndex;
	// The receiving side's rows, stored only once the whole transfer has arrived.
	public final ArrayList<ContentValues> received = new ArrayList<>();

	public ProgressDialog progressDialog;
	public int progress;

	public final static int NO_STATE = 0;

	public DiaryBluetooth() {
		this.progressDialog = null;
		this.cursor = null;
		this.transferIndex = 0;
		this.bluetoothAdapter = null;
		this.bluetoothService = null;
		// Created in the constructor because onCreate passes it to BluetoothManager and onDestroy
		// removes its queued messages.
		this.handler = new BluetoothSyncHandler(this);
	}

	public final BluetoothSyncHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.diary_bluetooth);
		this.bluetoothService = new BluetoothManager(this, this.handler);
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
				!hasPermissions(Manifest.permission.BLUETOOTH_SCAN,
						Manifest.permission.BLUETOOTH_CONNECT)) {
			Toast.makeText(getApplicationContext(), R.string.nobluetoothpermission,
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			Toast.makeText(getApplicationContext(), R.string.nobluetooth,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Button transfer = (Button) findViewById(R.id.btnTransfer);
			transfer.setOnClickListener(new DiaryBluetoothSendClickListener(this));

			Button receive = (Button) findViewById(R.id.btnReceive);
			receive.setOnClickListener(new DiaryBluetoothDiscoverClickListener(this));
		}
	}

	/**
	 * Returns false at the first permission that is not granted. With no arguments it returns
	 * true.
	 */
	public boolean hasPermissions(String... permissions) {
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A delayed next step of the transfer must not run on the closed cursor.
		this.handler.removeCallbacksAndMessages(null);

		if (this.bluetoothService != null) {
			this.bluetoothService.stop();
		}

		if (this.cursor != null) {
			this.cursor.close();
		}
	}

	public final void sendDiary(Diary_Info diaryinfo) {
		// only send while the connection state is 3
		if (this.bluetoothService.getState() != 3) {
			return;
		}
		// Requires progressDialog to exist, and only the request-code-2 branch of onActivityResult
		// creates it.
		this.progressDialog.setProgress(this.progress);
		this.bluetoothService.writeObject(diaryinfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 3:
				// Bluetooth turned on: search for a device
				if (resultCode == RESULT_OK) {
					Toast.makeText(this, R.string.bluetoothon, Toast.LENGTH_SHORT).show();
					searchBTDevice();
				} else {
					Toast.makeText(this, R.string.bluetootnerror, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// device picked from DeviceListActivity
				if (resultCode == RESULT_OK) {
					this.progressDialog = new ProgressDialog(this);
					this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					this.progressDialog.setMessage(this.getString(R.string.connecting));
					this.progressDialog.setCancelable(false);

					// Showing a dialog while the activity is finishing can fail because its window
					// is going away, so the dialog is shown only while the activity is still
					// active. The connection attempt runs either way.
					if (!this.isFinishing()) {
						this.progressDialog.show();
					}
					// Passing false asks BluetoothManager for an insecure connection. Request code
					// 1 below connects securely and without a progress dialog.
					this.connectDevice(data, false);
				}
				break;
			case 1:
				if (resultCode == RESULT_OK) {
					this.connectDevice(data, true);
				}
				break;
		}
	}

	public void connectDevice(Intent data, boolean secure) {
		// The picked device's address arrives in the "device_address" extra, and getRemoteDevice
		// turns it into a BluetoothDevice.
		String address = data.getExtras().getString("device_address");
		BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
		this.bluetoothService.connect(device, secure);
	}

	public void searchBTDevice() {
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		// Request code 2 routes the picked device to the matching case in onActivityResult.
		startActivityForResult(serverIntent, 2);
	}
}
