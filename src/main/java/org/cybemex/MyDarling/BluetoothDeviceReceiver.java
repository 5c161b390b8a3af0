/*
 * Receives Bluetooth discovery broadcasts for a DeviceListActivity and fills its
 * newDevicesAdapter. Each found device that is not already bonded becomes a row, and when
 * discovery ends the activity's spinner and title are reset. Broadcasts with any other action are
 * ignored.
 */
package org.cybemex.MyDarling;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BluetoothDeviceReceiver extends BroadcastReceiver {
	public final DeviceListActivity activity;

	public BluetoothDeviceReceiver(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device =
				intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			// Bonded devices are skipped, so only unpaired devices reach this list, and each row
			// puts the name and the address on separate lines.
			if (device.getBondState() != BluetoothDevice.BOND_BONDED)
				activity.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.setTitle(R.string.select_device);

			// A list that is still empty after discovery gets a single none_found row, so the user
			// sees a message instead of a blank list.
			if (activity.newDevicesAdapter.getCount() == 0) {
				String noDevices = activity.getResources().getText(R.string.none_found)
										   .toString();

				activity.newDevicesAdapter.add(noDevices);
			}
		}
	}
}
