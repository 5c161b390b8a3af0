/*
 * Keeps at most one Bluetooth link alive by owning an int state and up to three worker threads: an
 * AcceptThread for incoming links, one BluetoothConnectionThread dialing out, and another serving
 * the open socket. listenstart, connect, connected and stop run under this object's lock, cancel
 * and null the threads the new state excludes, start any replacement, then call setState2, which
 * posts the new state to the Handler. write and writeObject read the state and connected thread
 * under the same lock but send data outside it, reporting outcomes to that Handler with codes from
 * Constants.
 */
package org.cybemex.MyDarling;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.UUID;

import unnamed.AcceptThread;
import unnamed.BluetoothConnectionThread;

public class BluetoothManager {

    /**
     * Each socket type has its own service UUID, and the listening and dialing sides of a link
     * must use the same value to meet.
     */
    public static final UUID SECURE_UUID = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");
    public static final UUID INSECURE_UUID = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");

    public static final int STATE_NONE = 0;  // we're doing nothing
    public static final int STATE_LISTEN = 1;  // now listening for incoming connections
    public static final int STATE_CONNECTING = 2;  // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a remote device

    public final BluetoothAdapter adapter;
    public final Handler handler;
    /**
     * Holds one of the four STATE_ constants; every method here reads or changes it while holding
     * this object's lock.
     */
    public int state;
    /**
     * Each thread field is nulled right after cancel, so a later call never cancels the same
     * thread twice and a null check shows whether one is running.
     */
    public AcceptThread acceptThread;
    public BluetoothConnectionThread connectThread;
    public BluetoothConnectionThread connectedThread;

    public BluetoothManager(Context context, Handler handler) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.state = STATE_NONE;
        this.handler = handler;
    }

    /**
     * Stores the new state and posts it as arg1 of a STATE_CHANGE message with arg2 fixed at -1;
     * moving from LISTEN to CONNECTED logs "1 -> 3" and sends arg1 3.
     */
    public final synchronized void setState2(int state) {
        Log.d(Constants.LOG_TAG, "setState() " + this.state + " -> " + state);
        this.state = state;

        handler.obtainMessage(Constants.BLUETOOTH_MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized void connect(BluetoothDevice device, boolean secure) {
        Log.d(Constants.LOG_TAG, "connect to: " + device);

        // A pending dial is dropped only while CONNECTING; in LISTEN the accept thread keeps
        // running, so an incoming link can still arrive during the dial.
        if (state == STATE_CONNECTING) {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // Start the thread to connect with the given device
        connectThread = new BluetoothConnectionThread(this, device, secure);
        connectThread.start();
        setState2(STATE_CONNECTING);
    }

    /**
     * Cancels all three threads, the listener included, so the given socket becomes the only link;
     * the device-name message is sent before setState2, and since both go undelayed to the same
     * Handler, it learns the name before STATE_CONNECTED.
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device, final String socketType) {
        Log.d(Constants.LOG_TAG, "connected, Socket Type:" + socketType);

        if (this.connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (this.connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (this.acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }

        this.connectedThread = new BluetoothConnectionThread(this, socket, socketType);
        connectedThread.start();

        // Send the name of the connected device back to the UI Activity
        Message msg = handler.obtainMessage(Constants.BLUETOOTH_MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.BLUETOOTH_DEVICE_NAME, device.getName());
        msg.setData(bundle);
        handler.sendMessage(msg);

        setState2(STATE_CONNECTED);
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * LISTEN is posted before the listener starts, and an existing AcceptThread is kept rather
     * than replaced, so calling this twice leaves a single listener.
     */
    public synchronized void listenstart() {
        Log.d(Constants.LOG_TAG, "start");

        // Cancel any thread attempting to make a connection
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState2(STATE_LISTEN);

        // Start the thread to listen on a BluetoothServerSocket
        if (acceptThread == null) {
            acceptThread = new AcceptThread(this);
            acceptThread.start();
        }
    }

    public synchronized void stop() {
        Log.d(Constants.LOG_TAG, "stop");

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        setState2(STATE_NONE);
    }

    /**
     * Returns silently unless CONNECTED; the thread is copied under the lock and written to
     * outside it, so a slow write does not hold up connect or stop. The thread's outputStream must
     * be an ObjectOutputStream or null, or the cast throws.
     */
    public void write(byte[] out) {
        ObjectOutputStream objInputStream;
        BluetoothConnectionThread r;

        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            r = connectedThread;
        }

        objInputStream = (ObjectOutputStream) r.outputStream;
        BluetoothManager manager = r.manager;

        // On success the Handler gets the same array as obj; an IOException is only logged, and a
        // null stream is reported as CONNECTION_LOST.
        if (objInputStream != null) {
            try {
                objInputStream.write(out);
                manager.handler.obtainMessage(Constants.BLUETOOTH_MESSAGE_WRITE, -1, -1, out).sendToTarget();
            } catch (IOException e) {
                Log.e(Constants.LOG_TAG, "Exception during write", e);
            }
        } else {
            // No stream
            Handler handler = manager.handler;
            Message msg = handler.obtainMessage(Constants.BLUETOOTH_CONNECTION_LOST);
            handler.sendMessage(msg);
        }
    }

    /**
     * Serializes param with writeObject, so it must be Serializable; otherwise
     * NotSerializableException, an IOException, is caught and only logged. Success posts the
     * string "success" as obj rather than the payload.
     */
    public void writeObject(Object param) {

        ObjectOutputStream objOutputStream;
        BluetoothConnectionThread r;

        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            r = connectedThread;
        }

        objOutputStream = (ObjectOutputStream) r.outputStream;
        BluetoothManager manager = r.manager;

        if (objOutputStream != null) {
            try {
                objOutputStream.writeObject(param);
                String bytes = "success";
                manager.handler.obtainMessage(Constants.BLUETOOTH_MESSAGE_WRITE, -1, -1, bytes).sendToTarget();
            } catch (IOException e) {
                Log.e(Constants.LOG_TAG, "Exception during write", e);
            }
        } else {
            // No stream
            Handler handler = manager.handler;
            Message msg = handler.obtainMessage(Constants.BLUETOOTH_CONNECTION_LOST);
            handler.sendMessage(msg);
        }
    }
}
