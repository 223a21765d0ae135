/*
 * Lists the products that a web API returns for the item and tipo passed in the intent, and opens
 * proDetail for a tapped product. createExampleList sends one asynchronous Retrofit request. On
 * success the callback fills mExampleList and the shared GlobalData.prodetail in the same order,
 * and only then builds the RecyclerView, so nothing is shown before the reply. A failed request
 * sends the user to Login. The options menu's Gomain entry reopens chaxu with the current
 * empresaid.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.GetProNamebyitemResponse;
import com.example.myapplication.ViewHolder.GlobalData;
import com.example.myapplication.ViewHolder.Login;
import com.example.myapplication.ViewHolder.MyAdapter;
import com.example.myapplication.ViewHolder.ProRequestMoreByTipo;
import com.example.myapplication.ViewHolder.Produto;
import com.example.myapplication.ViewHolder.kaishiAdapter;
import com.example.myapplication.ViewHolder.kaishiItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class menu2 extends AppCompatActivity {
    dbstringPFS dbFields =new dbstringPFS();
    String empresaid;
    String itemx;
    String tipo;
    String cod;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerlayout;
    private ArrayList<kaishiItem> mExampleList;

    private RecyclerView mRecyclerView;

    private kaishiAdapter mAdapter;


    MyAdapter myAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu2);
        Bundle extras = getIntent().getExtras();
        // Both extras are read from the intent without checks, so the activity must be started
        // with extras present.
        itemx = extras.getString("menu2empresaiditem");
        tipo = extras.getString("menu2empresaidtipo");
        setTitle("item:"+itemx);
        createExampleList(tipo,itemx);
    }
    //use to inflate the menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.proeditmenu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.Gomain:
                // empresaidGet runs before the static Databasehelper.empresaid is read for the
                // chaxu extra.
                Databasehelper d1 = new Databasehelper(this);
                d1.empresaidGet();
                Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                Bundle extras1 = new Bundle();

                extras1.putString("chaxun2empresaid", Databasehelper.empresaid);
                chaxu1.putExtras(extras1);

                startActivity(chaxu1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Returns a copy one element longer with str at the end; for example, ["a","b"] and "c" give
     * ["a","b","c"]. The input array is left as it is.
     */
    private static String[] insert(String[] arr, String str) {
        int size = arr.length; //获取原数组长度
        String[] tmp = new String[size + 1]; //新建新数组
        for (int i = 0; i < size; i++) {
            tmp[i] = arr[i]; //循环将原数组的值赋值给新数组
        }
        tmp[size] = str;
        return tmp; //返回新组成的新数组
    }
    /**
     * Returns a copy without the first element, so ["a","b","c"] gives ["b","c"]. An empty array
     * makes the new size -1, which throws NegativeArraySizeException.
     */
    private static String[] Delete1Row(String[] arr) {
        int size = arr.length; //获取原数组长度
        String[] tmp = new String[size - 1]; //新建新数组;
        for (int i = 1; i < size; i++) {
            tmp[i-1] = arr[i]; //循环将原数组的值赋值给新数组
        }
        return tmp; //返回新组成的新数组
    }
    /**
     * Reads from mExampleList, whose order matches the adapter, so position picks the tapped
     * product. Each row was built with the product's cod as its third argument.
     */
    public String getCodPro(int position) {
        return mExampleList.get(position).getmDecrip();
    }
    public void createExampleList(String tipo,String itemx) {
        mExampleList = new ArrayList<>();

        // Retrofit 配置
        Retrofit retrofit1 = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.store.example/"))  // Web API de base
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 创建 API 服务
        ApiService apiService = retrofit1.create(ApiService.class);
        // The request carries the static empresaid and shujukux from Databasehelper, plus the item
        // and tipo from the intent.
        ProRequestMoreByTipo request=new ProRequestMoreByTipo(Databasehelper.empresaid,Databasehelper.shujukux,itemx,tipo);

        Call<GetProNamebyitemResponse> call = apiService.getProByTipo(request);
        call.enqueue(new Callback<GetProNamebyitemResponse>() {
            @Override
            public void onResponse(Call<GetProNamebyitemResponse> call, Response<GetProNamebyitemResponse> response) {
                // A reply with an error status or an empty body is only logged, so the screen
                // stays empty.
                if (response.isSuccessful() && response.body() != null) {
                    GetProNamebyitemResponse result = response.body();
                    int totalPages = result.totalPages;
                    List<Produto> ProductList = result.data;
                    Log.d("TotalPages", String.valueOf(totalPages));


                    // Clearing first keeps GlobalData.prodetail at the same length and order as
                    // mExampleList, so an index into one matches the other.
                    GlobalData.prodetail.clear();
                    for (Produto product : ProductList) {

                        // Each row shows the product image from the shop's folder, the item, the
                        // cod, and the price prefixed with $.
                        mExampleList.add(new kaishiItem("https://www.store.example/" + Databasehelper.empresaid + "/images/" + product.getItem()+"500.jpg",product.getItem(),product.getCod(),"$"+product.getPreco()));
                        GlobalData.prodetail.add(product);
                    }

                    buildRecyclerView();

                } else {
                    Log.e("查找产品", "失败，状态码: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<GetProNamebyitemResponse> call, Throwable t) {
                // Retrofit calls onFailure for network errors or errors in building the request or
                // reading the reply; every such case shows a toast and opens Login.
                Log.e("查找产品", "网络失败: " + t.getMessage());
                Toast.makeText(getApplicationContext(),"token ja expira ,por favor login outra vez!",Toast.LENGTH_LONG).show();
                Intent login=new Intent(getApplicationContext(), Login.class);
                startActivity(login);
            }
        });
    }
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new kaishiAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new kaishiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                String code=getCodPro(position);
                Intent proDetail= new Intent(getApplicationContext(), proDetail.class);
                Bundle extras= new Bundle();
                // The product's code goes to proDetail under "prodetailcod" and is also shown in a
                // toast.
                extras.putString("prodetailcod",code);
                proDetail.putExtras(extras);
                Toast.makeText(getApplicationContext(),code,Toast.LENGTH_LONG).show();


                startActivity(proDetail);

            }

            @Override
            public void onDeleteClick(int position) {
            }
        });
    }
}
