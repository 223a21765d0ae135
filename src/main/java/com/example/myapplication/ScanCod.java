/*
 * Runs the journeyapps barcode scanner, looks up the scanned code on the server and hands off to a
 * detail screen. onCreate starts a scan only on a fresh start. The scan result calls findPro, and
 * a non-empty reply replaces GlobalData.prodetail before found opens the next screen. layout,
 * empresaid and found are the hooks a subclass overrides, and ScanCodUpdate reuses the flow
 * through them.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.GlobalData;
import com.example.myapplication.ViewHolder.ProRequestMore;
import com.example.myapplication.ViewHolder.Produto;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Scans a product code, asks the server for that product, puts it in GlobalData.prodetail and
 * opens proDetail with it. Cancelling the scan closes the screen. ScanCodUpdate does the same
 * for proUpdate.
 */
public class ScanCod extends AppCompatActivity {
    TextView scanText;
    Button scanAgain;

    /**
     * Registered in a field initializer, before the activity is created, as
     * registerForActivityResult requires. Null contents mean the user backed out of the scanner.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(new ScanContract(),
            new ActivityResultCallback<ScanIntentResult>() {
                @Override
                public void onActivityResult(ScanIntentResult result) {
                    if (result.getContents() == null) {
                        finish();
                    } else {
                        findPro(result.getContents());
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        scanText = (TextView) findViewById(R.id.scanCodText);
        scanAgain = (Button) findViewById(R.id.scanCodAgain);
        scanAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        // Skipped on recreation so a configuration change does not start a second scan; the button
        // covers a manual retry.
        if (savedInstanceState == null) {
            scan();
        }
    }

    protected int layout() {
        return R.layout.activity_scan_cod;
    }

    protected String empresaid() {
        return Databasehelper.empresaid;
    }

    // The product is in GlobalData.prodetail now
    protected void found(String cod) {
        Intent prodetail = new Intent(getApplicationContext(), proDetail.class);
        Bundle extras = new Bundle();
        extras.putString("prodetailcod", cod);
        prodetail.putExtras(extras);
        startActivity(prodetail);
        finish();
    }

    void scan() {
        ScanOptions options = new ScanOptions();
        options.setPrompt("scan cod");
        options.setBeepEnabled(true);
        barcodeLauncher.launch(options);
    }

    void findPro(String cod) {
        scanText.setText(cod);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.store.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        // empresaid() is called here so a subclass's company id is used. The database name always
        // comes from Databasehelper.shujukux.
        ProRequestMore request = new ProRequestMore(empresaid(), Databasehelper.shujukux, cod);
        apiService.getprodetail(request).enqueue(new Callback<List<Produto>>() {
            @Override
            public void onResponse(Call<List<Produto>> call, Response<List<Produto>> response) {
                // An empty list counts as not found, the same as an error status or a null body.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    GlobalData.prodetail.clear();
                    GlobalData.prodetail.addAll(response.body());
                    // The code passed on is the cod of the first product in the reply, not the
                    // scanned string.
                    found(response.body().get(0).getCod());
                } else {
                    scanText.setText(cod + " não encontrado / 没有找到");
                }
            }

            @Override
            public void onFailure(Call<List<Produto>> call, Throwable t) {
                // The screen stays open, so the scan button can retry.
                scanText.setText("Falha de conexão: " + t.getMessage());
            }
        });
    }
}
