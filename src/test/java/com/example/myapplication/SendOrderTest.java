package com.example.myapplication;

import static com.example.myapplication.ShopSession.*;
import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.myapplication.SqliteDb.bluePrinterSave;
import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.empresaConfirma;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Sending the cart as an order from BlueActivity, and the wait-number rule. */
@RunWith(RobolectricTestRunner.class)
public class SendOrderTest {

    @Before
    public void standInsUp() {
        standIns();
    }

    private static String now(long shiftMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + shiftMs));
    }

    private static String paihao(String e, String column) {
        try {
            return one("select " + column + " from paihao where empresaid=? and descrip='novo'", e);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Test
    public void sendingWithoutPrintingStoresTheOrderAndItsLinesClearsTheCartAndGoesHome() throws Exception {
        String e = login();
        addToCart("Pao", "p1", "2", "1.5");
        addToCart("Leite", "l1", "1", "0.8");

        BlueActivity send = start(BlueActivity.class, new Intent());
        ((EditText) send.findViewById(R.id.miaosu)).setText("novo");
        send.findViewById(R.id.noprint).performClick();

        assertEquals(chaxu.class.getName(), next(send).getComponent().getClassName());
        assertEquals(0, cart().getAllData().getCount());
        until(() -> paihao(e, "total") != null);
        assertEquals("3.80", paihao(e, "total"));
        assertEquals("1", paihao(e, "paihao"));
        assertEquals(Arrays.asList("Pao 2.0 3.00", "Leite 1.0 0.80"), column(
                "select concat(item,' ',quanti,' ',valor) from paihaox where empresaid=? and fendianid=? and caixa='ana' order by id",
                e, empresaConfirma.fendianid));
    }

    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    static final List<String> printedOn = new ArrayList<>();

    /**
     * Every RFCOMM socket BlueActivity opens on a device, by either call, writes into printed;
     * printedOn gets the device's address, marked when opened on the UI thread.
     */
    @Implements(BluetoothDevice.class)
    public static class PrinterDevice extends ShadowBluetoothDevice {
        @RealObject
        BluetoothDevice device;

        @Implementation
        protected BluetoothSocket createRfcommSocket(int channel) {
            return socket();
        }

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            return socket();
        }

        private BluetoothSocket socket() {
            printedOn.add(device.getAddress() + (Looper.myLooper() == Looper.getMainLooper() ? " UI" : ""));
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            shadowOf(socket).setOutputStream(new PipedOutputStream() {
                @Override
                public void write(int b) {
                    printed.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    printed.write(b, off, len);
                }
            });
            return socket;
        }
    }

    @Test
    @Config(shadows = PrinterDevice.class)
    public void printingOnTheSetUpPrinterGivesTodaysNextWaitNumberOfTheBranchOnBarcodeTicketAndOrder() throws Exception {
        String e = login();
        String f = empresaConfirma.fendianid;
        // counted: today at this branch; not counted: today at another branch, yesterday at this one
        sql("insert into paihao(paihao,data,empresaid,fendianid) values('1',?,?,?),('1',?,?,'outra'),('5',?,?,?)",
                now(0), e, f, now(0), e, now(-86_400_000L), e, f);
        addToCart("Pao", "p1", "2", "1.5");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("PT-210");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(printer));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        printed.reset();

        BlueActivity send = start(BlueActivity.class, new Intent());
        View print = send.findViewById(R.id.button9);
        assertFalse(print.isEnabled());
        send.setp(null);
        ShadowActivity.IntentForResult setup = shadowOf(send).getNextStartedActivityForResult();
        bluePrinter devices = start(bluePrinter.class, setup.intent);
        shadowOf((ListView) devices.findViewById(R.id.deviceList)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        shadowOf(send).receiveResult(setup.intent, Activity.RESULT_OK, null);
        assertTrue(print.isEnabled());
        assertEquals("当前打印机PT-210", send.getTitle().toString());

        ((EditText) send.findViewById(R.id.miaosu)).setText("novo");
        print.performClick();
        until(send::isFinishing);

        assertNotNull(((ImageView) send.findViewById(R.id.codigobarra)).getDrawable());
        assertEquals(chaxu.class.getName(), next(send).getComponent().getClassName());
        String text = printed.toString("GBK");
        // printP's ticket, then blueprint's, both on the saved printer
        assertTrue(text, text.contains("WaitNum: 2\nLoja " + e + "\noperador: ana\n"));
        assertTrue(text, text.contains("Total: 3.0"));
        assertTrue(text, text.contains("Num:\u001d!\u00112\n\u001d!\u0000Loja " + e + "\nOperador:ana\n"));
        assertTrue(text, text.contains("#Pao\n\u001ba\u00022  X  1.5\n"));
        assertTrue(text, text.contains("Total:             3.0\n"));
        assertTrue(text, text.endsWith("novo\n\n\nObrigado!\n\n\n\u001dV\u0001"));
        until(() -> paihao(e, "paihao") != null);
        assertEquals("2", paihao(e, "paihao"));
        assertEquals(0, cart().getAllData().getCount());
    }

    @Test
    @Config(shadows = PrinterDevice.class)
    public void printingWithNoneOrSeveralBondedDevicesGoesToTheSavedPrinterOffTheUiThread() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(other).setName("PT-210 B");
        shadowOf(printer).setName("PT-210");
        new bluePrinterSave(RuntimeEnvironment.getApplication()).insertBluetoothSocket("PT-210", "00:11:22:33:44:55", "");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (List<BluetoothDevice> bonded : List.of(List.<BluetoothDevice>of(), List.of(other, printer))) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(bonded));
            addToCart("Pao", "p1", "2", "1.5");
            printedOn.clear();
            BlueActivity send = start(BlueActivity.class, new Intent());
            send.findViewById(R.id.button9).performClick();
            until(send::isFinishing);
            assertEquals(Collections.nCopies(bonded.isEmpty() ? 1 : 2, "00:11:22:33:44:55"), printedOn);
        }
    }

    @Test
    public void aRestaurantOrderPicksItsTableFirst() throws Exception {
        String e = login();
        new yuyan(RuntimeEnvironment.getApplication()).insertData("", "1", "");
        sql("insert into mesanum(mesanum,descrip,empresaid,fendianid) values('7','janela',?,?)", e, empresaConfirma.fendianid);
        addToCart("Pao", "p1", "2", "1.5");

        BlueActivity send = start(BlueActivity.class, new Intent());
        assertEquals(View.VISIBLE, send.findViewById(R.id.R1).getVisibility());
        send.findViewById(R.id.noprint).performClick();
        MesaSelect tables = start(MesaSelect.class, next(send));
        assertTrue(send.isFinishing());
        ListView list = tables.findViewById(R.id.mesaList);
        assertEquals("7/janela", list.getItemAtPosition(0));
        shadowOf(list).performItemClick(0);

        BlueActivity again = start(BlueActivity.class, next(tables));
        assertEquals("7", text(again, R.id.Nummesa));
        ((EditText) again.findViewById(R.id.miaosu)).setText("novo");
        again.findViewById(R.id.noprint).performClick();
        assertEquals(chaxu.class.getName(), next(again).getComponent().getClassName());
        until(() -> paihao(e, "total") != null);
        assertEquals(0, cart().getAllData().getCount());
    }
}
