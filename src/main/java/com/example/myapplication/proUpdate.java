/*
 * Reads the product code from the intent, finds that product in the in-memory GlobalData.prodetail
 * list, and fills the form from it. If the global type list lacks the product's tipo, the tipo is
 * added to the spinner choices. The save button stays disabled unless the code matched. On save,
 * most texts are trimmed, the three checkboxes become 1 or 0, and the request goes to
 * updateProduto with the saved bearer token; every HTTP reply is handed to ProAdd.showReply.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.ViewHolder.ApiResponse;
import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.GlobalData;
import com.example.myapplication.ViewHolder.Produto;
import com.example.myapplication.ViewHolder.ProdutoUpdateRequest;
import com.example.myapplication.ViewHolder.empresaConfirma;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Product update screen. The product is found in GlobalData.prodetail by the code passed in
 * "proUpdateCod", as proDetail finds it; its fields are shown for editing and sent with
 * ApiService.updateProduto.
 */
public class proUpdate extends AppCompatActivity {
    TextView codx;
    EditText itemx, precox, jinjiax, descripx, estoquex, baozhiqix;
    Spinner tipox;
    CheckBox pesox, fixx, expirax;
    Button save;
    /**
     * Key of the product: set once from the intent and sent unchanged, because the cod field is a
     * TextView and cannot be edited.
     */
    String cod;
    /**
     * A copy of the shared type list, so adding this product's tipo below does not change
     * GlobalData.tipoList.
     */
    ArrayList<String> tipos = new ArrayList<>(GlobalData.tipoList);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_update);
        codx = (TextView) findViewById(R.id.proUpdateCod);
        itemx = (EditText) findViewById(R.id.proUpdateItem);
        precox = (EditText) findViewById(R.id.proUpdatePreco);
        jinjiax = (EditText) findViewById(R.id.proUpdateJinjia);
        descripx = (EditText) findViewById(R.id.proUpdateDescrip);
        estoquex = (EditText) findViewById(R.id.proUpdateEstoque);
        baozhiqix = (EditText) findViewById(R.id.proUpdateBaozhiqi);
        tipox = (Spinner) findViewById(R.id.proUpdateTipo);
        pesox = (CheckBox) findViewById(R.id.proUpdatePeso);
        fixx = (CheckBox) findViewById(R.id.proUpdateIsfix);
        expirax = (CheckBox) findViewById(R.id.proUpdateExpira);
        save = (Button) findViewById(R.id.proUpdateSave);

        // The caller must supply a "proUpdateCod" string extra; the lookup below calls cod.equals
        // on it.
        cod = getIntent().getExtras().getString("proUpdateCod");
        setTitle("修改产品 cod:" + cod);
        codx.setText(cod);

        // Without a match the fields stay empty and nothing can be saved.
        save.setEnabled(false);
        // Linear search: the first product with an equal cod fills the form, and break skips any
        // later duplicate.
        for (Produto p : GlobalData.prodetail) {
            if (cod.equals(p.getCod())) {
                itemx.setText(p.getItem());
                precox.setText(p.getPreco());
                jinjiax.setText(p.getJinjia());
                descripx.setText(p.getDetail());
                estoquex.setText(p.getEstoque());
                baozhiqix.setText(p.getBaozhiqi());
                // isOn checks a box for "1" or for "true" in any case; anything else, including
                // null and "0", leaves it unchecked.
                pesox.setChecked(isOn(p.getPeso()));
                fixx.setChecked(isOn(p.getIsprecofix()));
                expirax.setChecked(isOn(p.getExpira()));
                // A tipo missing from the list is appended so the spinner can show it; a null tipo
                // is not added.
                if (p.getTipo() != null && !tipos.contains(p.getTipo())) {
                    tipos.add(p.getTipo());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tipos);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                tipox.setAdapter(adapter);
                // indexOf gives -1 for a null tipo, and max clamps that to the first choice. For
                // example, a tipo missing from a three-entry list is appended at index 3 and
                // selected there.
                tipox.setSelection(Math.max(0, tipos.indexOf(p.getTipo())));
                save.setEnabled(true);
                break;
            }
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank shelf life is sent as 0; text that is not a number makes parseDouble
                // throw NumberFormatException during the click.
                String baozhiqi = baozhiqix.getText().toString().trim();
                // Arguments follow the order of ProdutoUpdateRequest's constructor. The
                // description is the only text left untrimmed, and a spinner with no selection
                // sends an empty tipo.
                ProdutoUpdateRequest request = new ProdutoUpdateRequest(cod,
                        precox.getText().toString().trim(),
                        jinjiax.getText().toString().trim(),
                        descripx.getText().toString(),
                        tipox.getSelectedItem() == null ? "" : tipox.getSelectedItem().toString(),
                        estoquex.getText().toString().trim(),
                        pesox.isChecked() ? 1 : 0,
                        fixx.isChecked() ? 1 : 0,
                        itemx.getText().toString().trim(),
                        expirax.isChecked() ? 1 : 0,
                        baozhiqi.isEmpty() ? 0 : Double.parseDouble(baozhiqi),
                        Databasehelper.empresaid,
                        Databasehelper.shujukux);

                // A new Retrofit is built on each tap; the base URL comes from the pfs.api.url
                // system property, with a built-in default.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("pfs.api.url", "https://www.store.example/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                ApiService apiService = retrofit.create(ApiService.class);
                // The token is read at tap time, so whatever empresaConfirma holds at that moment
                // is used.
                String token = "Bearer " + empresaConfirma.token;
                apiService.updateProduto(request, token).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Every HTTP status, success or error, goes to ProAdd.showReply with this
                        // screen as the context.
                        ProAdd.showReply(proUpdate.this, response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // Covers network failures and replies that cannot be parsed; the form
                        // keeps its values, so the user can tap again.
                        Toast.makeText(getApplicationContext(), "Falha de conexão: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    // The flags come back as text: "1" or "true" is on.
    private boolean isOn(String flag) {
        // The constant is the receiver in both checks, so a null flag returns false instead of
        // throwing.
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }
}
