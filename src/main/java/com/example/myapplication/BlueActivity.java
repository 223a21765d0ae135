package com.example.myapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.myapplication.SqliteDb.bluePrinterSave;
import com.example.myapplication.SqliteDb.cartDblocal;
import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.AddPaihaoFullRequest;
import com.example.myapplication.ViewHolder.ApiResponsePaihao;
import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.KeyValueDBHelper;
import com.example.myapplication.ViewHolder.Login;
import com.example.myapplication.ViewHolder.PaihaoxRequest;
import com.example.myapplication.ViewHolder.empresaConfirma;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BlueActivity extends AppCompatActivity {
    Button printbtn,noprint,cancela;
    RelativeLayout mesaLayout;
    dbstringPFS dbStrings = new dbstringPFS();
    yuyan settings;
    ImageView imageView;
    Bitmap bitmap;
    BluetoothDevice defaultBluethDevice;

    private static final String TAG = "BlueActivity";
    EditText miaosu;
    cartDblocal cartDb;
    String item ;
    String quanti;
    String preco;
    String cod;
    String data;
    double precox;
    double quantix;
    double totalx = 0.0;
    String waitNum,fendian,operador;
    bluePrinterSave printerStore = new bluePrinterSave(this);
    private static final int REQUEST_CODE_SETTINGS = 1;
    TextView mesaN;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue);
        settings = new yuyan(this);
        printbtn   = (Button) findViewById(R.id.button9);
        noprint   = (Button) findViewById(R.id.noprint);
        cancela   = (Button) findViewById(R.id.cancelNo);
        imageView = (ImageView) findViewById(R.id.codigobarra);
        miaosu    = (EditText)findViewById(R.id.miaosu);
        this.cartDb =new cartDblocal(this);
        mesaLayout = (RelativeLayout)findViewById(R.id.R1);
        mesaN = (TextView)findViewById(R.id.Nummesa);
        try{
            String mesanum = getIntent().getExtras().getString("escolhemesa");
            mesaN.setText(mesanum);
        }catch (Exception ex){
            Log.d(TAG,"ex " + ex.toString());
        }
        if(settings.getYuyan().equals("中文")){
            printbtn.setText("打印");
            noprint.setText("不打印");
            cancela.setText("取消");
            miaosu.setHint("请输入描述");
            mesaN.setHint("点击选择桌号");
        }
        if(settings.getLojaType().equals("1")){
            mesaLayout.setVisibility(View.VISIBLE);
        }else {
            mesaLayout.setVisibility(View.INVISIBLE);
        }
        mesaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getApplicationContext(),MesaSelect.class);
                startActivity(intent);
                finish();
            }
        });
        fendian = empresaConfirma.empresaname;
        operador = empresaConfirma.caixa;
        Toast.makeText(this, "fendian: "+fendian, Toast.LENGTH_LONG).show();

        if(printerStore.isTableEmpty()){
            printbtn.setEnabled(false);
            setTitle("no blue printer find!");
        }else{
            printerStore.getLastInsertedDeviceName();
            setTitle("默认打印机:" + printerStore.deviceName);
        }

        printbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settings.getLojaType().equals("1")){
                    waitNum = mesaN.getText().toString();
                    if(waitNum.isEmpty()){
                        Intent intent =new Intent(getApplicationContext(),MesaSelect.class);
                        startActivity(intent);
                        finish();
                        return;
                    }else{
                        getbarcod(waitNum);
                    }
                }else{
                    // Today's count of wait numbers for this branch plus one, as the server gives
                    // the next paihao.
                    Calendar c = Calendar.getInstance();
                    try {
                        waitNum = String.valueOf(Integer.parseInt(dbStrings.waiNum(Databasehelper.empresaid, empresaConfirma.fendianid,
                                String.valueOf(c.get(Calendar.YEAR)), String.valueOf(c.get(Calendar.MONTH) + 1), String.valueOf(c.get(Calendar.DAY_OF_MONTH)))) + 1);
                    } catch (NumberFormatException ex) {
                        Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    getbarcod(waitNum);
                }
                insertTowait();

                // The Bluetooth connect and write block, so they run off the UI thread; the screen
                // goes home once the tickets are sent, and takes no second order meanwhile.
                printbtn.setEnabled(false);
                noprint.setEnabled(false);
                new Thread(() -> {
                    if(settings.getShiyongguojia().equals("") || settings.getShiyongguojia().equals("0")){
                        printP();
                    }else if(settings.getShiyongguojia().equals("1")){
                        printCHINESE();
                    }
                    getBlueDevice(printerStore.deviceName);
                    runOnUiThread(() -> {
                        //chaxu
                        Intent chaxu1 = new Intent(getApplicationContext() , chaxu.class);
                        Bundle extras = new Bundle();
                        extras.putString("chaxun2empresaid", Databasehelper.empresaid);
                        chaxu1.putExtras(extras);
                        startActivity(chaxu1);
                        cartDb.deleteData();
                        finish();
                    });
                }).start();
            }
        });

        noprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(settings.getLojaType().equals("1")) {
                    waitNum = mesaN.getText().toString();
                    if (waitNum.isEmpty()) {
                        Intent intent =new Intent(getApplicationContext(),MesaSelect.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }

                insertTowait();
                Intent chaxu1 = new Intent(getApplicationContext() , chaxu.class);
                Bundle extras = new Bundle();
                extras.putString("chaxun2empresaid",Databasehelper.empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);
                cartDb.deleteData();
                finish();
            }
        });
        cancela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //+ start printer

    private void printP(){
          BluetoothAdapter   btAdapter   = BluetoothAdapter.getDefaultAdapter();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        BluetoothDevice mBtDevice = btAdapter.getRemoteDevice(printerStore.address);
        Blue mPrinter = new Blue(mBtDevice);
        mPrinter.connectPrinter(new Blue.PrinterConnectListener() {
            @Override
            public void onConnected() {
                mPrinter.setAlign(102);
                mPrinter.printText("WaitNum: "+waitNum);
                mPrinter.addNewLine();
                mPrinter.printText(fendian);
                mPrinter.addNewLine();
                mPrinter.printText("operador: "+operador);
                mPrinter.addNewLine();
                SimpleDateFormat sdfdata = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                String data = sdfdata.format(c.getTime());
                mPrinter.printText("Data: "+data);
                mPrinter.addNewLine();
                mPrinter.printLine();
                totalx = 0.0;
                Cursor res1 = cartDb.getAllData();
                if (res1.getCount() != 0) {
                    while (res1.moveToNext()) {
                        item = res1.getString(res1.getColumnIndex("name"));
                        quanti = res1.getString(res1.getColumnIndex("quanti"));
                        preco  = res1.getString(res1.getColumnIndex("preco"));
                        cod  = res1.getString(res1.getColumnIndex("cod"));
                        precox = Double.parseDouble(preco);
                        quantix = Double.parseDouble(quanti);
                        totalx += precox*quantix;
                        mPrinter.printText("#" + item);
                        mPrinter.addNewLine();
                        mPrinter.printText(quanti + "  X  " + preco);
                        mPrinter.addNewLine();
                    }
                }
                res1.close();
                mPrinter.addNewLine();
                mPrinter.setAlign(100);
                mPrinter.printText("Total: "+totalx);
                mPrinter.feedPaper();
                mPrinter.finish();

            }

            @Override
            public void onFailed() {
                Log.d("BluetoothPrinter ","connecton failed");
                showMessage("bLUETOOTH fail",mBtDevice.toString());
            }
        });
    }

    private void printCHINESE(){
        BluetoothAdapter   btAdapter   = BluetoothAdapter.getDefaultAdapter();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        BluetoothDevice mBtDevice = btAdapter.getRemoteDevice(printerStore.address);
        Blue mPrinter = new Blue(mBtDevice);
        mPrinter.connectPrinter(new Blue.PrinterConnectListener() {
            @Override
            public void onConnected() {
                mPrinter.setAlign(102);
                mPrinter.printText("等待单号: "+waitNum);
                mPrinter.addNewLine();
                mPrinter.printText(fendian);
                mPrinter.addNewLine();
                mPrinter.printText("操作员: "+operador);
                mPrinter.addNewLine();
                SimpleDateFormat sdfdata = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                String data = sdfdata.format(c.getTime());
                mPrinter.printText("时间: "+data);
                mPrinter.addNewLine();
                mPrinter.printLine();
                totalx = 0.0;
                Cursor res1 = cartDb.getAllData();
                if (res1.getCount() != 0) {
                    while (res1.moveToNext()) {
                        item = res1.getString(res1.getColumnIndex("name"));
                        quanti = res1.getString(res1.getColumnIndex("quanti"));
                        preco  = res1.getString(res1.getColumnIndex("preco"));
                        cod  = res1.getString(res1.getColumnIndex("cod"));
                        precox = Double.parseDouble(preco);
                        quantix = Double.parseDouble(quanti);
                        totalx += precox*quantix;
                        mPrinter.printText("#" + item);
                        mPrinter.addNewLine();
                        mPrinter.printText(quanti + "  X  " + preco);
                        mPrinter.addNewLine();
                    }
                }
                res1.close();
                mPrinter.addNewLine();
                mPrinter.setAlign(100);
                mPrinter.printText("总计: "+totalx);
                mPrinter.feedPaper();
                mPrinter.finish();

            }

            @Override
            public void onFailed() {
                Log.d("BluetoothPrinter ","蓝牙连接失败");
                showMessage("蓝牙连接失败",mBtDevice.toString());
            }
        });
    }

    //- end printer

    private void insertTowait(){
        List<PaihaoxRequest> items = new ArrayList<>();
        double totalxx = 0;
        Cursor res1 = cartDb.getAllData();
        if (res1.getCount() != 0) {
            while (res1.moveToNext()) {
                item = res1.getString(res1.getColumnIndex("name"));
                quanti = res1.getString(res1.getColumnIndex("quanti"));
                preco  = res1.getString(res1.getColumnIndex("preco"));
                cod  = res1.getString(res1.getColumnIndex("cod"));
                Double precox = Double.parseDouble(preco);
                Double quantix = Double.parseDouble(quanti);
                Double valor = precox*quantix;
                totalxx += valor;
                PaihaoxRequest item1 = new PaihaoxRequest();
                item1.Cod = cod;
                item1.Item = item;
                item1.Quanti = quantix;
                item1.Preco = precox;
                item1.Valor = valor;
                items.add(item1);
            }
        }
        res1.close();
        String descrip     = miaosu.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String shijian = sdf.format(c.getTime());
        AddPaihaoFullRequest request = new AddPaihaoFullRequest();
        request.Descrip = descrip;
        request.Shijian = shijian;
        request.Empresaid = Databasehelper.empresaid;
        request.Fendianid = empresaConfirma.fendianid;
        request.Caixa = empresaConfirma.caixa;
        request.Cliente = " ";
        request.Total = totalxx;
        request.Shujuku = Databasehelper.shujukux;
        request.Items = items;

        if (items.isEmpty()) {
            Log.e("API", "商品列表为空，取消请求！");
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(request);
        Log.d("API"+empresaConfirma.fendianid,"提交JSON: "+json);

        Toast.makeText(getApplicationContext(), "shujuku "+request.Shujuku+" id"+request.Empresaid , Toast.LENGTH_LONG).show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.server.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        String token = empresaConfirma.token;
        token = "Bearer " + token;

        Call<ApiResponsePaihao> call = apiService.addPaihaoFull(request, token);
        call.enqueue(new Callback<ApiResponsePaihao>() {
            @Override
            public void onResponse(Call<ApiResponsePaihao> call, Response<ApiResponsePaihao> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    String paihao = response.body().paihao;
                    Log.d("API", "Inserido com sucesso! Código: " + paihao);
                } else {
                    try {
                        String errorDetails = response.errorBody() != null ?
                                response.errorBody().string() : "无错误详情";
                        Log.e("API", "失败！代码: " + response.code() + "，详细：" + errorDetails);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (!response.isSuccessful()) {
                        new KeyValueDBHelper(getApplicationContext()).setValue("token", "");
                        empresaConfirma.token = "";
                        Toast.makeText(getApplicationContext(), "token ja expira ,por favor login outra vez!", Toast.LENGTH_LONG).show();
                        Intent login = new Intent(getApplicationContext(),Login.class);
                        startActivity(login);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponsePaihao> call, Throwable t) {
                Log.e("API", "Erro: " + t.getMessage());
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void getbarcod(String text) {
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.CODE_128, 200, 100);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void showMessage(String title, String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(Message);
        runOnUiThread(builder::show);
    }
    public void setp(View view) {
        Intent intent = new Intent(this, bluePrinter.class);
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the request code matches the one we used
        if (requestCode == REQUEST_CODE_SETTINGS) {
            // Check if the result code is RESULT_OK (indicating success)
            if (resultCode == RESULT_OK) {
                printerStore.getLastInsertedDeviceName();
                setTitle("当前打印机"+printerStore.deviceName);
                if (!printerStore.isTableEmpty()) {
                    printbtn.setEnabled(true);
                }
                // Display a Toast message to inform the user
                Toast.makeText(this, "Returned from BluePrinter settings", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void getBlueDevice(String nameD) {
        // This method should manage the Bluetooth device selection
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                // Loop through paired devices to find a printer
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName() != null && device.getName().toLowerCase().contains(nameD.toLowerCase())
                            && device.getAddress().equals(printerStore.address)) {
                        defaultBluethDevice = device;
                        sendPrintJob(defaultBluethDevice); // Send the print job to the default device
                    }
                }
            }
        }
    }
    public void sendPrintJob(BluetoothDevice printerDevice) {
        // Ensure we have permission to connect to the socket
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                showMessage("","没有权限");
                return;
            }

            // Open a socket to the Bluetooth printer
            Method m = printerDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
            BluetoothSocket socket = (BluetoothSocket) m.invoke(printerDevice, 1);
            try {
                socket.connect();
                // Get the output stream to send the print data
                blueprint(socket);
            } finally {
                socket.close(); // Close the socket once printing is done, or when it fails
            }

            System.out.println("打印任务已成功发送！");
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("无法发送打印任务", e.getMessage()); // 显示错误消息给用户
            System.out.println("无法发送打印任务：" + e.getMessage());
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    public void blueprint(BluetoothSocket socket) throws IOException {

        OutputStream outputStream = socket.getOutputStream();

        String printData = "";
        // Initialize the printer
        printData += "\u001B@";
        // Align center for the title
        printData += "\u001B" + "a" + "\u0001"; // Align Center
        printData += "Num:";
        // Print waitNum in double-width
        printData += "\u001D" + "!" + "\u0011"; // Double-width, Double-height
        printData += waitNum + "\n";
        printData += "\u001D" + "!" + "\u0000"; // Normal size
        // Print store name
        printData += fendian + "\n";
        printData += "Operador:" + operador + "\n";

        // Print date and time
        SimpleDateFormat sdfdata = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String data = sdfdata.format(c.getTime());
        printData += data + "\n";
        printData += "------------------------------\n";
        // Align left for the items list
        printData += "\u001B" + "a" + "\u0000"; // Align Left
        // Print items

        totalx = 0.0;
        Cursor res1 = cartDb.getAllData();
        if (res1.getCount() != 0) {
            while (res1.moveToNext()) {
                item = res1.getString(res1.getColumnIndex("name"));
                quanti = res1.getString(res1.getColumnIndex("quanti"));
                preco = res1.getString(res1.getColumnIndex("preco"));
                cod = res1.getString(res1.getColumnIndex("cod"));

                precox = Double.parseDouble(preco);
                quantix = Double.parseDouble(quanti);
                totalx += precox * quantix;

                printData += "#" + item + "\n";
                printData += "\u001B" + "a" + "\u0002"; // Align Right
                printData += quanti + "  X  " + preco;
                printData += "\n";
                printData += "\u001B" + "a" + "\u0000"; // Align Left
            }
        }
        res1.close();
        // Bold for total

        printData += "\u001B" + "E" + "\u0001"; // Bold on
        printData += "\u001B" + "a" + "\u0002";
        printData += "Total:             " + totalx + "\n\n";

        printData += "\u001D" + "!" + "\u0011"; // Double-width, Double-height
        printData += "\u001B" + "a" + "\u0001"; // Align Center
        printData += miaosu.getText() + "\n\n\n";
        printData += "Obrigado!\n\n\n";
        // Send text data
        outputStream.write(printData.getBytes("GBK"));

        outputStream.write("\u001DV\u0001".getBytes()); // Feed paper and cut

        outputStream.flush();
        outputStream.close(); // Close the output stream
        socket.close(); // Close the socket once printing is done

    }

    private byte[] printbarcod() {
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix = multiFormatWriter.encode(waitNum, BarcodeFormat.CODE_128, 400, 100);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);

            // Convert bitmap to byte array
            return convertBitmapToBytes(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
    private byte[] convertBitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // Get the width and height of the bitmap
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Convert bitmap to byte array
        for (int y = 0; y < height; y += 8) {
            // Print ESC * bit image command
            stream.write(0x1B); // ASCII code for ESC
            stream.write(0x2A); // ASCII code for '*'
            stream.write(0x21); // Mode for 24-dot double-density mode
            stream.write(width & 0xFF); // xL
            stream.write((width >> 8) & 0xFF); // xH

            // Print pixel data
            for (int x = 0; x < width; x++) {
                byte byteData = 0x00;

                for (int bit = 0; bit < 8; bit++) {
                    int pixelY = y + bit;

                    if (pixelY < height) {
                        int pixelColor = bitmap.getPixel(x, pixelY);

                        if (isBlack(pixelColor)) {
                            byteData |= (1 << (7 - bit));
                        }
                    }
                }

                stream.write(byteData);
            }

            stream.write(0x0A); // New line
        }

        return stream.toByteArray();
    }

    private boolean isBlack(int pixelColor) {
        int red = (pixelColor >> 16) & 0xFF;
        int green = (pixelColor >> 8) & 0xFF;
        int blue = pixelColor & 0xFF;

        // Consider a pixel black if the average of RGB components is less than 128
        return (red + green + blue) / 3 < 128;
    }

}
