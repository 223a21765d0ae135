/*
 * Requests the Bluetooth connect permission when the platform needs it, then lists the adapter's
 * bonded devices. devices and names are filled in the same loop, so a row position indexes both. A
 * tap stores that device's name, address and first service UUID through bluePrinterSave and
 * returns RESULT_OK, so the caller knows a printer was saved.
 */
package com.example.myapplication;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.myapplication.SqliteDb.bluePrinterSave;

import java.util.ArrayList;

/**
 * Lists the bonded Bluetooth devices. The tapped one becomes the printer BlueActivity uses
 * (bluePrinterSave keeps only that one), and the screen closes with RESULT_OK.
 */
public class bluePrinter extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches before it shows the list.
     */
    private static final int REQUEST_BLUETOOTH = 1;
    ListView deviceList;
    /**
     * Parallel to names: entry i of each is the same device, and the click handler relies on this.
     */
    ArrayList<BluetoothDevice> devices = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    /**
     * Built when the fields are initialised, before onCreate runs, with the activity as its
     * context.
     */
    bluePrinterSave printerStore = new bluePrinterSave(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_printer);
        setTitle("选择蓝牙打印机");
        deviceList = (ListView) findViewById(R.id.deviceList);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                // getUuids can return null or an empty array; in either case an empty string is
                // stored in place of the first UUID.
                String uuid = device.getUuids() != null && device.getUuids().length > 0 ? device.getUuids()[0].toString() : "";
                printerStore.insertBluetoothSocket(device.getName(), device.getAddress(), uuid);
                setResult(RESULT_OK);
                finish();
            }
        });
        // Android 12 and later ask for BLUETOOTH_CONNECT before the bonded devices can be read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH);
        } else {
            showDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request leaves the list empty with no message. grantResults is
        // empty when the request was interrupted, so the length is checked first.
        if (requestCode == REQUEST_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDevices();
        }
    }

    private void showDevices() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth; the title then shows the
        // message and the list gets no adapter.
        if (bluetoothAdapter == null) {
            setTitle("no bluetooth");
            return;
        }
        // Only devices that are already bonded are listed; no discovery runs here.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            devices.add(device);
            names.add(device.getName() + "\n" + device.getAddress());
        }
        // showDevices appends to both lists. It runs once per screen, either from onCreate or from
        // the permission result.
        deviceList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
