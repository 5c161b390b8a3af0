/*
 * Shows Bluetooth devices in two lists: the bonded ones, filled at start, and a second list for
 * devices found by discovery. A scan button starts the search, and one click listener is shared by
 * both lists. onCreate registers a receiver for device-found and discovery-finished broadcasts,
 * and onDestroy unregisters it and cancels any running discovery.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.Set;

import unnamed.ListItemClickListener;
import unnamed.ScanButtonListener;

public class DeviceListActivity extends Activity {

	public BluetoothAdapter bluetoothAdapter;
	public ArrayAdapter pairedDevicesAdapter;
	public ArrayAdapter newDevicesAdapter;

	/**
	 * Set as the result at start, so the caller receives 0 unless a later setResult replaces it.
	 */
	public final static int NO_RESULT = 0;

	/**
	 * One listener instance serves both the paired list and the newly found list.
	 */
	public final ListItemClickListener deviceClickListener = new ListItemClickListener(1, this);
	public final BluetoothDeviceReceiver discoveryReceiver = new BluetoothDeviceReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);
		setResult(NO_RESULT);

		Button scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new ScanButtonListener(4, DeviceListActivity.this));

		pairedDevicesAdapter = new ArrayAdapter(this, R.layout.device_name);
		newDevicesAdapter = new ArrayAdapter(this, R.layout.device_name);

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesAdapter);
		pairedListView.setOnItemClickListener(deviceClickListener);

		ListView newListView = (ListView) findViewById(R.id.new_devices);
		newListView.setAdapter(newDevicesAdapter);
		newListView.setOnItemClickListener(deviceClickListener);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver instance is registered for both actions. The single unregisterReceiver
		// call in onDestroy removes both registrations.
		this.registerReceiver(discoveryReceiver, filter,
				RECEIVER_EXPORTED);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(discoveryReceiver, filter,
				RECEIVER_EXPORTED);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();

		// Each bonded device becomes one entry holding its name and address separated by a
		// newline. With none bonded, the list gets a single placeholder text and its title keeps
		// the visibility set by the layout.
		if (pairedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);

			for (BluetoothDevice device : pairedDevices) {
				pairedDevicesAdapter.add(device.getName() + "\n"
						+ device.getAddress());
			}
		} else {
			String noDevices = getResources().getText(R.string.none_paired)
					.toString();
			pairedDevicesAdapter.add(noDevices);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}

		this.unregisterReceiver(discoveryReceiver);
	}
}
