/*
 * Shows and edits the stock of one product. It reads the product code, warehouse stock and name
 * from the launching intent and shows them. It also fetches the per-branch stock for that product
 * from a REST service into a list. The button validates the typed amount and posts it as the new
 * warehouse stock with a bearer token, reporting the server's reply as a toast and in the title.
 * Both calls use Retrofit with a base address from a system property. Their callbacks touch views,
 * which works because Retrofit on Android delivers callbacks on the main thread.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.EstoqueFendianitem;
import com.example.myapplication.ViewHolder.EstoqueFendianitemAdapter;
import com.example.myapplication.ViewHolder.empresaConfirma;
import com.example.myapplication.estoque.EstoqueInfo;
import com.example.myapplication.estoque.EstoqueRequest;
import com.example.myapplication.estoque.ProdutoEstoqueUpdateRequestA;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Estoquefendian extends AppCompatActivity {

    TextView pr,p11;
    /**
     * Product code from the intent. It is the key in both requests and is stored in each list
     * item.
     */
    String cod;
    String EstoqueA,proname;
    EditText EA;
    Button modificaA;
    yuyan y1;
    private RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter. createExampleList replaces it with a new empty list before its
     * request is sent.
     */
    private ArrayList<EstoqueFendianitem> mExampleList;
    private EstoqueFendianitemAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estoquefendian);
        p11 =(TextView)findViewById(R.id.Proname11);
        EA =(EditText)findViewById(R.id.proEstoque);
        pr= (TextView)findViewById(R.id.pr);
        modificaA =(Button)findViewById(R.id.MODIFICAa);

        // Extras are read without a null check, so the activity expects to be started with all
        // three estoquefendian keys.
        Bundle extras = getIntent().getExtras();
        cod = extras.getString("estoquefendianCod");
        EstoqueA = extras.getString("estoquefendianEstoqueA");
        proname= extras.getString("estoquefendianproname");
        Toast.makeText(getApplicationContext(),proname,Toast.LENGTH_LONG).show();
        p11.setText(proname);
        EA.setText(EstoqueA);
        y1= new yuyan(this);
        // When the stored language is "中文", the label and button switch to Chinese.
        if(y1.getYuyan().equals("中文")){
            pr.setText("仓库库存");
            modificaA.setText("修改");
        }
        modificaA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that surrounding spaces do not make the value fail the numeric check.
                String newEstoque = EA.getText().toString().trim();

                if (newEstoque.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Por favor insira o estoque", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both checks return early with a toast and send nothing.
                if (!isNumeric(newEstoque)) {
                    Toast.makeText(getApplicationContext(), y1.getYuyan().equals("中文") ? "只能用数字" : "Numero only", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new client is built on each click. The reply is requested as a String.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("pfs.api.url", "https://www.stock.example/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .build();

                ApiService apiService = retrofit.create(ApiService.class);

                // The request carries the database name and company id held statically in
                // Databasehelper, plus the product code and the amount as a double, so "15"
                // becomes 15.0.
                ProdutoEstoqueUpdateRequestA request = new ProdutoEstoqueUpdateRequestA(
                        Databasehelper.shujukux, cod, Databasehelper.empresaid,  Double.parseDouble(newEstoque)//转换为double
                );

                // The auth token is read from the static empresaConfirma.token and prefixed with
                // "Bearer ".
                String token = "Bearer " +empresaConfirma.token;
                Call<String> call = apiService.atualizarEstoque(request, token);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            // For example, a body of "sucesso" wrapped in quotes becomes sucesso.
                            // The comparison below ignores case, so "Sucesso" also counts as
                            // success.
                            String resultado = response.body().replace("\"", ""); // remove aspas se houver
                            if ("sucesso".equalsIgnoreCase(resultado)) {
                                Toast.makeText(getApplicationContext(), "Atualização bem-sucedida", Toast.LENGTH_SHORT).show();
                                setTitle("Armazém agora tem "+EA.getText().toString());
                            } else {
                                Toast.makeText(getApplicationContext(), "Falha: " + resultado, Toast.LENGTH_SHORT).show();
                                setTitle("Falha");
                            }
                        } else {
                            // Non-2xx responses show only the status code, and the title is left
                            // unchanged.
                            Toast.makeText(getApplicationContext(), "Erro HTTPs: " + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network errors and replies that can't be converted end up here.
                        Toast.makeText(getApplicationContext(), "Falha de conexão: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });


        // The list request starts first, and then the RecyclerView is built at once on the
        // still-empty list. The response callback rebuilds it once data arrives.
        setTitle("cod:"+cod);
        createExampleList(cod);
        buildRecyclerView();


    }

    /**
     * Removes one row and notifies the adapter so only that row is animated out. position must be
     * a valid index, since ArrayList.remove throws otherwise.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }




    /**
     * Accepts anything Double.parseDouble accepts, for example "12", "-3" or "2.5". Input such as
     * "abc" or "1,5" returns false.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Fetches per-branch stock for the product code. Each EstoqueInfo becomes one item holding the
     * branch name and id, the stock as text, the product code and the company id. The RecyclerView
     * is rebuilt after the loop. Errors are only logged, which leaves the list empty.
     */
    public void createExampleList(String cod) {
        mExampleList = new ArrayList<>();

        Log.e("SETING REQUEST", "https://www.stock.example/");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.stock.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);

// 构建请求体
        EstoqueRequest request = new EstoqueRequest(
                Databasehelper.shujukux,         // 数据库名
                cod,
                Databasehelper.empresaid
        );

        Call<List<EstoqueInfo>> call = apiService.getEstoqueInfo(request);
        call.enqueue(new Callback<List<EstoqueInfo>>() {
            @Override
            public void onResponse(Call<List<EstoqueInfo>> call, Response<List<EstoqueInfo>> response) {
                if (response.isSuccessful()) {
                    List<EstoqueInfo> resposta = response.body();
                    // Counts the items added. It is used only in the log line.
                    Integer x =0;
                    for (EstoqueInfo info : resposta) {
                        Log.d("Estoque", "Filial: " + info.Fendian + ", Estoque: " + info.Estoque);
                        // Stock becomes text without trailing zeros or an exponent. 12.50 shows as
                        // "12.5". 100.0 shows as "100", because stripTrailingZeros gives 1E+2 and
                        // toPlainString writes it out in full.
                        mExampleList.add(new EstoqueFendianitem(info.Fendian,info.Fendianid,java.math.BigDecimal.valueOf(info.Estoque).stripTrailingZeros().toPlainString(),cod,Databasehelper.empresaid));
                        x=x+1;
                    }
                    buildRecyclerView();
                    Log.d("find ",x+" ");

                } else {
                    Log.e("API", "Erro de resposta: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<EstoqueInfo>> call, Throwable t) {
                Log.e("API", "Falha de conexão: " + t.getMessage());
            }
        });

    }

    /**
     * Creates a new adapter over the current mExampleList on every call, so calling it again after
     * the list fills is what makes new data appear. setHasFixedSize tells RecyclerView that
     * changes to the items do not change its own size. Item clicks get an empty handler.
     */
    public void buildRecyclerView() {

        mRecyclerView = findViewById(R.id.CardShowrecyclerView1);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new EstoqueFendianitemAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EstoqueFendianitemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });


    }
}
