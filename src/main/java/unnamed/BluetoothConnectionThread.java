package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.cybemex.MyDarling.BluetoothManager;
import org.cybemex.MyDarling.Constants;
import org.cybemex.MyDarling.Diary_Info;
import org.cybemex.MyDarling.LoveDay_Info;

/**
 * The two socket threads of BluetoothManager in one class.
 * Connect role (manager, device, secure): opens an RFCOMM socket to the device on the manager's
 * secure or insecure UUID and, once connected, hands it to BluetoothManager.connected; a failed
 * connect posts BLUETOOTH_CONNECTION_FAIL to the manager's handler.
 * Connected role (manager, socket, socketType): holds the socket's ObjectOutputStream in
 * outputStream, which BluetoothManager.writeObject writes to, and reads objects from the socket,
 * posting each one as BLUETOOTH_MESSAGE_READ; a broken stream, or an object of any class but the
 * transfer records and their fields' types, posts BLUETOOTH_CONNECTION_LOST.
 * Neither is posted after cancel().
 */
public final class BluetoothConnectionThread extends Thread {
    public final BluetoothManager manager;
    public final BluetoothSocket socket;
    public final BluetoothDevice device;
    public final String socketType;
    public final boolean connectRole;
    public final InputStream inputStream;
    public final OutputStream outputStream;
    public volatile boolean cancelled;

    /** The classes that a diary or D-day transfer sends: the records and their fields' types. */
    private static final List<String> TRANSFER_CLASSES = Arrays.asList(Diary_Info.class.getName(),
            LoveDay_Info.class.getName(), Long.class.getName(), Number.class.getName(), byte[].class.getName());

    public BluetoothConnectionThread(BluetoothManager manager, BluetoothDevice device, boolean secure) {
        this.manager = manager;
        this.device = device;
        this.socketType = secure ? "Secure" : "Insecure";
        this.connectRole = true;
        this.inputStream = null;
        this.outputStream = null;
        BluetoothSocket tmp = null;
        try {
            if (secure) {
                tmp = device.createRfcommSocketToServiceRecord(BluetoothManager.SECURE_UUID);
            } else {
                tmp = device.createInsecureRfcommSocketToServiceRecord(BluetoothManager.INSECURE_UUID);
            }
        } catch (IOException e) {
            Log.e(Constants.LOG_TAG, "Socket Type: " + socketType + " create() failed", e);
        }
        this.socket = tmp;
    }

    public BluetoothConnectionThread(BluetoothManager manager, BluetoothSocket socket, String socketType) {
        this.manager = manager;
        this.socket = socket;
        this.device = socket.getRemoteDevice();
        this.socketType = socketType;
        this.connectRole = false;
        InputStream tmpIn = null;
        ObjectOutputStream tmpOut = null;
        try {
            tmpIn = socket.getInputStream();
            // The stream header is written here, so the other side's ObjectInputStream can open
            // while this side waits for its header in run().
            tmpOut = new ObjectOutputStream(socket.getOutputStream());
            tmpOut.flush();
        } catch (IOException e) {
            Log.e(Constants.LOG_TAG, "temp sockets not created", e);
        }
        this.inputStream = tmpIn;
        this.outputStream = tmpOut;
    }

    @Override
    public void run() {
        if (connectRole) {
            setName("ConnectThread" + socketType);
            // Discovery slows a connection down.
            if (manager.adapter != null) {
                manager.adapter.cancelDiscovery();
            }
            try {
                if (socket == null) {
                    throw new IOException("no socket");
                }
                socket.connect();
            } catch (IOException e) {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e2) {
                    Log.e(Constants.LOG_TAG, "unable to close() " + socketType + " socket during connection failure", e2);
                }
                if (!cancelled) {
                    manager.handler.obtainMessage(Constants.BLUETOOTH_CONNECTION_FAIL).sendToTarget();
                    manager.setState2(BluetoothManager.STATE_NONE);
                }
                return;
            }
            // This thread is done, so connected() must not cancel it (that would close the socket).
            synchronized (manager) {
                if (cancelled) {
                    return;
                }
                if (manager.connectThread == this) {
                    manager.connectThread = null;
                }
                manager.connected(socket, device, socketType);
            }
            return;
        }

        setName("ConnectedThread" + socketType);
        try {
            if (inputStream == null) {
                throw new IOException("no input stream");
            }
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!TRANSFER_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "not a transfer class");
                    }
                    return super.resolveClass(desc);
                }
            };
            while (true) {
                Object received = objectInputStream.readObject();
                manager.handler.obtainMessage(Constants.BLUETOOTH_MESSAGE_READ, -1, -1, received).sendToTarget();
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.e(Constants.LOG_TAG, "disconnected", e);
            if (!cancelled) {
                manager.handler.obtainMessage(Constants.BLUETOOTH_CONNECTION_LOST).sendToTarget();
                manager.setState2(BluetoothManager.STATE_NONE);
            }
        }
    }

    public void cancel() {
        cancelled = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(Constants.LOG_TAG, "close() of " + socketType + " socket failed", e);
        }
    }
}
