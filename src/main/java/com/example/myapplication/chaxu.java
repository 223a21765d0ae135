/*
 * Serves as the home screen after login. It fetches the company's product types from the web API
 * and shows each one as an image tile in a staggered grid whose column count follows screen width.
 * It also fetches FTP connection details into static Uploadftp fields. Tapping a tile or button12
 * opens menu2 with the search text and a type, and other buttons open the wait list and the
 * scanner. A spinner stores the interface language through yuyan, which also drives button and
 * menu labels. Both requests read the bearer token from empresaConfirma.token and run
 * asynchronously, so the grid and its adapter exist only after the types response arrives.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.ExampleAdapter;
import com.example.myapplication.ViewHolder.ExampleItem;
import com.example.myapplication.ViewHolder.GlobalData;
import com.example.myapplication.ViewHolder.KeyValueDBHelper;
import com.example.myapplication.ViewHolder.Login;
import com.example.myapplication.ViewHolder.ProRequest;
import com.example.myapplication.ViewHolder.empresaConfirma;
import com.example.myapplication.lianjie.LianjieFtp;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class chaxu extends AppCompatActivity {

    EditText t2;
    Databasehelper d1;
    String operador;
    String fendianid;
    String item;
    yuyan y1;
    Button waitN;
    Spinner s1;


    /**
     * Filled only in the types response callback. removeItem, changeItem and getItemNow index into
     * this list and into mAdapter, which buildRecyclerView creates afterwards, so calling them
     * before a successful response fails.
     */
    private ArrayList<ExampleItem> mExampleList;
    private RecyclerView mRecyclerView;
    private ExampleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaxu);
        y1=new yuyan(this);

        t2 = findViewById(R.id.txtChaxun1);
        waitN = findViewById(R.id.waitB);
        s1 = findViewById(R.id.yuyan);
        waitN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), waitNum.class);
                startActivity(intent);

            }
        });

        // Both calls only enqueue requests and return at once; the grid is built later in the
        // callback, so the title below is set before any tiles appear.
        createExampleList();
        getlianjie();
        setTitle("LOJA:" + empresaConfirma.fendianid + "/" + empresaConfirma.caixa);


        Button btn = findViewById(R.id.button12);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent Menu2 = new Intent(getApplicationContext(), menu2.class);


                Bundle extras = new Bundle();
                // Sends the trimmed search text with an empty type string, unlike a tile tap,
                // which sends the tapped tile's type.
                extras.putString("menu2empresaiditem", t2.getText().toString().trim());
                extras.putString("menu2empresaidtipo", "");


                Menu2.putExtras(extras);
                startActivity(Menu2);

            }


        });


        ImageButton ima1 = findViewById(R.id.imageButton);
        ima1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent scancod = new Intent(getApplicationContext(), ScanCod.class);
                Bundle extras = new Bundle();
                extras.putString("scanisforproadd", "0");
                scancod.putExtras(extras);
                startActivity(scancod);

            }
        });

        // An empty stored language means none was chosen yet, so the spinner is made visible. A
        // stored "中文" sets the wait label and selects index 1, and any other value selects index
        // 0. These setSelection calls run before any item listener exists, so they never write
        // back to storage.
        y1 = new yuyan(this);
        String s11 = y1.getYuyan();
        if (s11.equals("")) {
            s1.setVisibility(View.VISIBLE);
        } else {
            if (s11.equals("中文")) {
                waitN.setText("挂单");
                s1.setSelection(1);

            } else {
                s1.setSelection(0);
            }
        }


        // The item listener is registered only once the user touches the spinner, so the
        // programmatic selections above never reach it. Each touch replaces the listener with a
        // new one, and returning false lets the spinner still handle the touch normally.
        s1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // With no stored value a new row is inserted; otherwise the existing value
                        // is updated, passing "1" as the first argument.
                        if (y1.getYuyan().equals("")) {
                            y1.insertData(s1.getSelectedItem().toString(), "", "");
                        } else {
                            y1.updateYuyan("1", s1.getSelectedItem().toString());

                        }
                        // The label follows the spinner text, not the stored value: "中文" sets one
                        // label and every other choice sets "pedente".
                        if (s1.getSelectedItem().equals("中文")) {
                            waitN.setText("挂单");
                        }else{
                            waitN.setText("pedente");

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                return false;
            }
        });

    }

    /**
     * Removes from the backing list first, then notifies the adapter of that one position so only
     * that tile is taken out; the adapter's delete callback calls this.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * Changes the item in place through changeText1 and redraws only that position; the position
     * must be inside the current list.
     */
    public void changeItem(int position, String text) {
        mExampleList.get(position).changeText1(text);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Returns the item's getText2 value, which onItemClick shows in txtTipo and passes to menu2 as
     * the type.
     */
    public String getItemNow(int position) {
        return mExampleList.get(position).getText2();
    }

    /**
     * Starts from a fresh list, then posts the company id and Databasehelper.shujukux with the
     * bearer token to getTipos. The base URL comes from the pfs.api.url system property when it is
     * set.
     */
    public void createExampleList() {
        mExampleList = new ArrayList<>();

        // 创建 Retrofit 实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.api-host.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 创建 ApiService 实例
        ApiService apiService = retrofit.create(ApiService.class);
        String token="Bearer "+ empresaConfirma.token;
        ProRequest request = new ProRequest( Databasehelper.empresaid,  Databasehelper.shujukux);


        Call<List<String>> call = apiService.getTipos(request,token);
        call.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // Any unsuccessful status or null body is treated as an expired token: both the
                // stored and the static token are cleared and Login is opened. A network failure,
                // handled below, only shows a toast and keeps the token.
                if (response.isSuccessful() && response.body() != null) {
                    // 清空已有数据，避免重复添加
                    GlobalData.tipoList.clear();
                    // 获取响应中的 tipos 列表
                    List<String> tipos = response.body();
                    for (String tipo : tipos) {
                        // Each image URL is built from the company id and the trimmed type with a
                        // 500.jpg suffix, so type "ABC " gives .../<empresaid>/images/ABC500.jpg.
                        // The untrimmed type is kept as item text and in GlobalData.tipoList.
                        mExampleList.add(new ExampleItem("https://www.api-host.example/" + Databasehelper.empresaid+"/images/" +tipo.trim()+"500.jpg", "tipo", tipo));
                        Log.d("TIPO",tipo);
                        GlobalData.tipoList.add(tipo);
                    }
                    // Retrofit delivers this callback on the main thread on Android, so the views
                    // can be built here, once the list holds every type.
                    buildRecyclerView();
                } else {
                    // 处理请求失败的情况
                    Log.e("TIPO", "失败，状态码: " + response.code());
                    KeyValueDBHelper keyValueDBHelper = new KeyValueDBHelper(getApplicationContext());
                    keyValueDBHelper.setValue("token", "");
                    empresaConfirma.token = "";
                    Toast.makeText(getApplicationContext(), "token ja expira ,por favor login outra vez!", Toast.LENGTH_LONG).show();
                    Intent login = new Intent(getApplicationContext(), Login.class);
                    startActivity(login);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                Log.e("TIPO", "网络失败: " + t.getMessage());
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
            }
        });


    }



    /**
     * Sizes the grid at one column per 180dp of screen width and attaches a new ExampleAdapter
     * over mExampleList. It wires tile taps to menu2 and delete taps to removeItem.
     */
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        int orientation = StaggeredGridLayoutManager.VERTICAL;
        int spanCount = calculateNoOfColumns(getApplicationContext(), 180); // 180dp 是每个子视图的宽度
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(spanCount, orientation);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ExampleAdapter(mExampleList, chaxu.this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ExampleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The tapped tile's type is shown in txtTipo and sent to menu2 together with the
                // current search text.
                String x = getItemNow(position);
                TextView tipox = findViewById(R.id.txtTipo);
                tipox.setText(x);
                item = t2.getText().toString();

                Intent Menu2 = new Intent(getApplicationContext(), menu2.class);


                Bundle extras = new Bundle();
                extras.putString("menu2empresaiditem", item);
                extras.putString("menu2empresaidtipo", x);

                Menu2.putExtras(extras);
                startActivity(Menu2);
            }


            @Override
            public void onDeleteClick(int position) {
                removeItem(position);
            }
        });


    }

    /**
     * Fetches FTP settings with the same bearer token and copies host, password and username from
     * the first returned entry into static Uploadftp fields. An empty list, an unsuccessful status
     * or a null body leaves those fields as they were, and only a network failure shows a toast.
     */
    public void getlianjie() {


        // 创建 Retrofit 实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.api-host.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 创建 ApiService 实例
        ApiService apiService = retrofit.create(ApiService.class);
        String token="Bearer "+ empresaConfirma.token;
        Call<List<LianjieFtp>> call = apiService.getLianjieFtp(token);
        call.enqueue(new Callback<List<LianjieFtp>>() {
            @Override
            public void onResponse(Call<List<LianjieFtp>> call, Response<List<LianjieFtp>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<LianjieFtp> list = response.body();
                    if (!list.isEmpty()) {
                        LianjieFtp ftp = list.get(0);
                        Uploadftp.host=ftp.host;
                        Uploadftp.password=ftp.password;
                        Uploadftp.username=ftp.username;
                        Log.e("ftp","Host:"+Uploadftp.host+" user:"+Uploadftp.username);

                    }
                }
            }

            @Override
            public void onFailure(Call<List<LianjieFtp>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
            }
        });






    }


    /**
     * Converts screen width from pixels to dp and rounds the number of columns that fit. Example:
     * 1080px at density 2.625 is about 411dp, 411/180 is 2.29, plus 0.5 gives 2.79, truncated to 2
     * columns; an 800dp-wide screen gives 4.44 plus 0.5, so 4 columns.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) ((screenWidthDp / columnWidthDp) + 0.5); // +0.5 for rounding
        return noOfColumns;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homemenu, menu);
        // Titles stay as defined in homemenu unless the stored language is "中文", in which case
        // three items are relabelled. y1 is set in onCreate, which runs before the menu is built.
        if (y1.getYuyan().equals("中文")) {

            menu.findItem(R.id.itemJINGLI).setTitle("数据管理");
                    menu.findItem(R.id.likai).setTitle("离开");
                    menu.findItem(R.id.TrocaO).setTitle("更换操作者");

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.item1:
                Intent cardshow = new Intent(getApplicationContext(), CardShow.class);
                startActivity(cardshow);
                return true;
            case R.id.itemJINGLI:
                // Only the caixa value "admin" opens JingliMenu; anyone else gets a message in the
                // title bar instead.
                if (empresaConfirma.caixa.equals("admin")) {
                    Intent jingli = new Intent(getApplicationContext(), JingliMenu.class);
                    startActivity(jingli);

                } else {
                    setTitle("you have no right");
                }
                return true;
            case R.id.likai:
                // Logging out clears the token both in KeyValueDBHelper and in the static
                // empresaConfirma field before closing this screen, so neither copy keeps the old
                // token.
                Intent Login = new Intent(getApplicationContext(), Login.class);
                startActivity(Login);
                KeyValueDBHelper keyValueDBHelper = new KeyValueDBHelper(this);
                keyValueDBHelper.setValue("token", "");
                empresaConfirma.token = "";
                finish();
                return true;

            case R.id.TrocaO:
                // Changing operator returns to Login but keeps the saved token, unlike likai
                // above.
                Intent Login1 = new Intent(getApplicationContext(), Login.class);
                startActivity(Login1);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
