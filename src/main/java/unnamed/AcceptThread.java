package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

import org.cybemex.MyDarling.BluetoothManager;
import org.cybemex.MyDarling.Constants;

/**
 * Listening side of BluetoothManager: waits on an RFCOMM server socket (secure or insecure as
 * Constants.BLUETOOTH_MODE_SECURE says, on the manager's matching UUID) until a device connects,
 * then hands the socket to BluetoothManager.connected. Runs until a connection stands or cancel()
 * closes the server socket.
 */
public final class AcceptThread extends Thread {
    public final BluetoothManager manager;
    public final BluetoothServerSocket serverSocket;
    public final String socketType;

    public AcceptThread(BluetoothManager manager) {
        this.manager = manager;
        this.socketType = Constants.BLUETOOTH_MODE_SECURE ? "Secure" : "Insecure";
        BluetoothServerSocket tmp = null;
        BluetoothAdapter adapter = manager.adapter;
        try {
            if (Constants.BLUETOOTH_MODE_SECURE) {
                tmp = adapter.listenUsingRfcommWithServiceRecord("MyDarling", BluetoothManager.SECURE_UUID);
            } else {
                tmp = adapter.listenUsingInsecureRfcommWithServiceRecord("MyDarling", BluetoothManager.INSECURE_UUID);
            }
        } catch (IOException e) {
            Log.e(Constants.LOG_TAG, "Socket Type: " + socketType + " listen() failed", e);
        }
        this.serverSocket = tmp;
    }

    @Override
    public void run() {
        setName("AcceptThread" + socketType);
        if (serverSocket == null) {
            return;
        }
        BluetoothSocket socket;
        while (manager.getState() != BluetoothManager.STATE_CONNECTED) {
            try {
                // Blocks until a device connects or the server socket is closed.
                socket = serverSocket.accept();
            } catch (IOException e) {
                Log.e(Constants.LOG_TAG, "Socket Type: " + socketType + " accept() failed", e);
                break;
            }
            if (socket != null) {
                synchronized (manager) {
                    switch (manager.state) {
                        case BluetoothManager.STATE_LISTEN:
                        case BluetoothManager.STATE_CONNECTING:
                            manager.connected(socket, socket.getRemoteDevice(), socketType);
                            break;
                        default:
                            // Not ready, or already connected: the new socket is not used.
                            try {
                                socket.close();
                            } catch (IOException e) {
                                Log.e(Constants.LOG_TAG, "Could not close unwanted socket", e);
                            }
                            break;
                    }
                }
            }
        }
    }

    public void cancel() {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            Log.e(Constants.LOG_TAG, "Socket Type: " + socketType + " close() of server failed", e);
        }
    }
}
