/*
 * Collects a new product's fields and posts them to the server through Retrofit, passing
 * empresaConfirma.token. The save handler checks that code, item, price and type are present. It
 * then builds a ProdutoInsertRequest with the two checkboxes as "1"/"0" flags and sends it
 * asynchronously, and showReply puts the server's message in the title and a toast. The company id
 * comes from the starting intent but the database name from the static Databasehelper.shujukux, so
 * both must be set before saving.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.ViewHolder.ApiError;
import com.example.myapplication.ViewHolder.ApiResponse;
import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.GlobalData;
import com.example.myapplication.ViewHolder.ProdutoInsertRequest;
import com.example.myapplication.ViewHolder.empresaConfirma;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * New product screen. JingliMenu hands it the company id ("proAddempresaid") and a generated code
 * ("proAddCod"); the code can be changed before saving. The type comes from GlobalData.tipoList.
 */
public class ProAdd extends AppCompatActivity {
    EditText codx, itemx, precox;
    Spinner tipox;
    CheckBox pesox, expirax;
    Button save;
    String empresaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_add);
        setTitle("增加产品");
        codx = (EditText) findViewById(R.id.proAddCod);
        itemx = (EditText) findViewById(R.id.proAddItem);
        precox = (EditText) findViewById(R.id.proAddPreco);
        tipox = (Spinner) findViewById(R.id.proAddTipo);
        pesox = (CheckBox) findViewById(R.id.proAddPeso);
        expirax = (CheckBox) findViewById(R.id.proAddExpira);
        save = (Button) findViewById(R.id.proAddSave);

        Bundle extras = getIntent().getExtras();
        empresaid = extras.getString("proAddempresaid");
        // Only prefills the field; the edited text is what gets saved.
        codx.setText(extras.getString("proAddCod"));

        // The spinner shows whatever GlobalData.tipoList holds when the screen opens. An empty
        // list leaves nothing selected, and the save check rejects that.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, GlobalData.tipoList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipox.setAdapter(adapter);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cod = codx.getText().toString().trim();
                String item = itemx.getText().toString().trim();
                String preco = precox.getText().toString().trim();
                // The price is only checked for presence, not parsed, so its text goes to the
                // server as typed.
                if (cod.isEmpty() || item.isEmpty() || preco.isEmpty() || tipox.getSelectedItem() == null) {
                    Toast.makeText(getApplicationContext(), "Por favor insira cod, item, preço e tipo", Toast.LENGTH_SHORT).show();
                    return;
                }
                ProdutoInsertRequest request = new ProdutoInsertRequest(cod, item, pesox.isChecked() ? "1" : "0", preco,
                        tipox.getSelectedItem().toString(), expirax.isChecked() ? "1" : "0", empresaid, Databasehelper.shujukux);

                // A new Retrofit client is built on every save. The system property pfs.api.url
                // can replace the base URL; without it the default host is used.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("pfs.api.url", "https://www.store.example/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                ApiService apiService = retrofit.create(ApiService.class);
                // The token is passed with the "Bearer " prefix already added.
                String token = "Bearer " + empresaConfirma.token;
                apiService.addProduto(request, token).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Retrofit delivers this callback on the Android main thread, so showReply
                        // may update views directly.
                        showReply(ProAdd.this, response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // Reached for network or conversion failures. HTTP error codes go to
                        // onResponse instead.
                        Toast.makeText(getApplicationContext(), "Falha de conexão: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Shows the message of the reply, or of the error body when the server answers with an error
     * code, in the title and a toast. proUpdate shows its replies the same way.
     */
    static void showReply(AppCompatActivity activity, Response<ApiResponse> response) {
        String message;
        if (response.isSuccessful() && response.body() != null) {
            message = response.body().message;
        } else {
            // The error body is parsed as ApiError. A missing or non-JSON body throws, and the
            // message falls back to the status code, e.g. "Erro HTTP: 401". A success with an
            // empty body also lands here, e.g. "Erro HTTP: 204".
            try {
                message = new Gson().fromJson(response.errorBody().string(), ApiError.class).message;
            } catch (Exception ex) {
                message = "Erro HTTP: " + response.code();
            }
        }
        activity.setTitle(message);
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
