/*
 * Picks the company database and sends the user to the right screen. On start it reads the stored
 * id and database, plus the token, company name, fendianid and caixa from the key-value store.
 * With a database already set, it opens Login or chaxu, or first fetches the company name.
 * okdatabase sends the typed id to the server, saves the returned database, and then calls
 * getEmpresaname, which stores the name and opens Login; both calls are asynchronous Retrofit
 * requests that return plain strings.
 */
package com.example.myapplication.ViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.Databasehelper;
import com.example.myapplication.R;
import com.example.myapplication.chaxu;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class empresaConfirma extends AppCompatActivity {
    EditText idx;
    Databasehelper mydb;
    KeyValueDBHelper dbHelper;

    /**
     * These fields are static, so they outlive this activity and can be read from other classes;
     * onCreate overwrites each one only when its key is stored, so a missing key keeps whatever
     * value was set earlier in the process.
     */
    public static String empresaname="",token="",fendianid="",caixa="";

    /**
     * Read once when the class loads, from the pfs.api.url system property or else the default;
     * Retrofit requires this base URL to end in a slash.
     */
    public static final String BASE_URL = System.getProperty("pfs.api.url", "https://api.shop.example/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_empresa_confirma);

        idx=(EditText)findViewById(R.id.empresaid);

        mydb=new Databasehelper(this);
        // Called before Databasehelper.shujukux and Databasehelper.empresaid are read for the
        // title and the routing below; with no database stored, no screen is opened and the user
        // stays on this form.
        mydb.empresaidGet();

        dbHelper = new KeyValueDBHelper(this);
        if(dbHelper.getValue("token")!=null)
        {token=dbHelper.getValue("token");}
        if(dbHelper.getValue("empresa")!=null)
        {empresaname=dbHelper.getValue("empresa");}
        if(dbHelper.getValue("fendianid")!=null)
        {fendianid=dbHelper.getValue("fendianid");}
        if(dbHelper.getValue("caixa")!=null)
        {caixa=dbHelper.getValue("caixa")    ;}

        setTitle(Databasehelper.shujukux+" id:"+Databasehelper.empresaid);
        //需要获得token   数据库，然后直接登入  直接显示是否需要 登入
        if(!Databasehelper.shujukux.isEmpty())
        {
            // With no stored name, the lookup must finish first, and getEmpresaname opens Login
            // itself, so on this path the token is never checked, even when one is stored.
            if(empresaname.isEmpty())
            {
                getEmpresaname(Databasehelper.empresaid,Databasehelper.shujukux);

            }
            else      //empresa name 存在

            {
                if (token.isEmpty()) {   //没有自动登入

                    Intent login = new Intent(getApplicationContext(), Login.class);
                    startActivity(login);
                } else            //已经登入了
                {
                    Intent chaxu = new Intent(getApplicationContext(), chaxu.class);
                    startActivity(chaxu);
                }
            }
        }
    }

    public void okdatabase(View view) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())  // 添加支持字符串的转换工厂
                .build();
        ApiService api = retrofit.create(ApiService.class);
        Call<String> call = api.getDatabase(idx.getText().toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The body may arrive wrapped in JSON quotes; removing every double quote
                    // turns "db1" into db1, and a body that holds only "" becomes empty and is
                    // treated as an invalid id.
                    String shujuku=response.body().replace("\"", "");
                    if(shujuku.isEmpty())
                    {
                        setTitle("未得到数据库！该id无效");
                    }
                    else       //获得数据库
                    {
                        // Both local stores are cleared before the insert, and empresaidGet runs
                        // after it, so getEmpresaname below receives the id and database that were
                        // just saved.
                        mydb.deleteData();
                        dbHelper.deleteData();
                        mydb.insertData("","","",idx.getText().toString(),shujuku);
                        mydb.empresaidGet();
                        Toast.makeText(getApplicationContext(),shujuku,Toast.LENGTH_LONG).show();

                        // 进入登入界面: getEmpresaname opens Login once the name has come
                        getEmpresaname(Databasehelper.empresaid,Databasehelper.shujukux);
                        setTitle("得到数据库："+shujuku+" "+Databasehelper.empresaid);
                    }
                    // 使用结果
                    Log.d("SHUJUKU", "结果: " + shujuku);
                } else {
                    setTitle("请求失败");
                    Log.e("SHUJUKU", "请求失败: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure is only logged; the title and the stored data
                // stay unchanged.
                Log.e("SHUJUKU", "请求错误", t);
            }
        });


    }

    public void getEmpresaname(String empresaid, String shujuku) {



        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())  // 添加支持字符串的转换工厂
                .build();
        ApiService api = retrofit.create(ApiService.class);
        Call<String> call = api.getempresaName(empresaid,shujuku);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // Quotes are stripped as in okdatabase, and the name is saved under the key
                    // empresa; it is not checked for being empty before Login opens.
                    empresaname=response.body().replace("\"", "");
                    dbHelper.setValue("empresa",empresaname);
                    Intent login = new Intent(getApplicationContext(), Login.class);
                    startActivity(login);

                } else {
                    // An HTTP error only shows its status code, and nothing is stored or opened; a
                    // network failure below is ignored silently.
                    Toast.makeText(getApplicationContext(),"失败"+response.code(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
