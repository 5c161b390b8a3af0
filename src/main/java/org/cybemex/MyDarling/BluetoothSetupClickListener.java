/*
 * Runs when the Bluetooth option is clicked. It gives the MyDarlingLoveday a new BluetoothManager
 * and the default adapter. It then either toasts why Bluetooth cannot be used or opens a
 * send/receive mode dialog handled by BluetoothModeClickListener. The clicked dialog is dismissed
 * in every case.
 */
package org.cybemex.MyDarling;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import unnamed.CancelClickListener;

public final class BluetoothSetupClickListener implements DialogInterface.OnClickListener {
    public final MyDarlingLoveday loveday;

    public BluetoothSetupClickListener(MyDarlingLoveday loveday) {
        this.loveday = loveday;
    }

    @Override
    public final void onClick(DialogInterface dialog, int choice) {
        Object secureUUID = BluetoothManager.SECURE_UUID;

        // Both fields are set before any check because BluetoothModeClickListener later reads
        // loveday.bluetoothAdapter and loveday.bluetoothService. Each click replaces the previous
        // manager.
        loveday.bluetoothService = new BluetoothManager(
        	loveday,
			loveday.contextListener
        );
        loveday.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // From VERSION_CODES.S (API 31) on, both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be
        // granted. Below that level this check is skipped and only the enabled state is tested.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) &&
            (!loveday.hasPermissions(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT)
            )
        )
            Toast.makeText(
                loveday.getApplicationContext(),
                R.string.nobluetoothpermission,
                Toast.LENGTH_SHORT
            ).show();
         else if (!loveday.bluetoothAdapter.isEnabled()) {
            Toast.makeText(
                loveday.getApplicationContext(),
                R.string.nobluetooth,
                Toast.LENGTH_SHORT
            ).show();
        } else {
            String selDeviceMode[] = {
                	loveday.getApplicationContext().getString(R.string.sendmode),
                	loveday.getApplicationContext().getString(R.string.receivemode)
            };
            AlertDialog.Builder deviceMode = new AlertDialog.Builder(loveday);

            // The checked index -1 opens the list with nothing selected. Item order makes sendmode
            // index 0 and receivemode index 1, which are the values BluetoothModeClickListener
            // branches on.
            deviceMode.setSingleChoiceItems(
					selDeviceMode,
					-1,
					new BluetoothModeClickListener(this)
            ).setNegativeButton(
            	loveday.getApplicationContext().getString(R.string.cancel),
				new CancelClickListener(20)
            );
            deviceMode.show();
        }

        dialog.dismiss();
    }
}
