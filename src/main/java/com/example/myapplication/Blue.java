package com.example.myapplication;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * An ESC/POS receipt printer on a Bluetooth RFCOMM (SPP) socket. connectPrinter opens the socket
 * and calls back at once, so the printing in onConnected runs before the caller goes on. Text is
 * sent in GBK, as BlueActivity.blueprint sends it.
 */
public class Blue {
    private static final String TAG = "Blue";
    // The Serial Port Profile service
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final byte ESC = 0x1B;

    private final BluetoothDevice device;
    private BluetoothSocket socket;
    private OutputStream outputStream;

    public interface PrinterConnectListener {
        void onConnected();

        void onFailed();
    }

    public Blue(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Opens the socket and resets the printer (ESC @), then reports onConnected; onFailed when the
     * socket cannot be opened.
     */
    public void connectPrinter(PrinterConnectListener listener) {
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            outputStream = socket.getOutputStream();
            write(new byte[]{ESC, '@'});
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "connect: " + e.getMessage());
            close();
            listener.onFailed();
            return;
        }
        listener.onConnected();
    }

    // 100 left, 101 centre, 102 right (ESC a 0/1/2)
    public void setAlign(int align) {
        write(new byte[]{ESC, 'a', (byte) (align - 100)});
    }

    public void printText(String text) {
        try {
            write(text.getBytes("GBK"));
        } catch (IOException e) {
            Log.e(TAG, "printText: " + e.getMessage());
        }
    }

    public void addNewLine() {
        write(new byte[]{'\n'});
    }

    // A separator line across the paper
    public void printLine() {
        printText("--------------------------------");
        addNewLine();
    }

    // Feeds three lines (ESC d 3) so the end of the ticket clears the cutter
    public void feedPaper() {
        write(new byte[]{ESC, 'd', 3});
    }

    // Sends what is left and closes the socket
    public void finish() {
        try {
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, "finish: " + e.getMessage());
        }
        close();
    }

    private void write(byte[] bytes) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "write: " + e.getMessage());
        }
    }

    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close: " + e.getMessage());
        }
        socket = null;
        outputStream = null;
    }
}
