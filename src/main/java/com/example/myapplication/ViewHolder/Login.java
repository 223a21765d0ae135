/*
 * Login screen that sends the entered name and code to the server and, on success, saves the
 * session values and opens chaxu. onCreate shows empresaConfirma.empresaname, builds ApiService
 * once and wires the button to performLogin. performLogin rejects empty input and builds a
 * LoginRequest with the static empresa id and shujukux from Databasehelper, then enqueues it. A
 * successful reply stores token, fendianid and caixa both in KeyValueDBHelper and in
 * empresaConfirma's static fields.
 */
package com.example.myapplication.ViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import retrofit2.converter.gson.GsonConverterFactory;

public class Login extends AppCompatActivity {
    private EditText editName, editPassword;
    private TextView empresaname;

    private Button btnLogin;
    private ApiService apiService;
    KeyValueDBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_login);

        editName = findViewById(R.id.editName);
        editPassword = findViewById(R.id.editPassword);
        btnLogin = findViewById(R.id.btnLogin);
        empresaname = findViewById(R.id.txtNameEmpresa);
        // Read only once here, so empresaConfirma.empresaname must be set before this activity
        // starts.
        empresaname.setText(empresaConfirma.empresaname);

        // 初始化 Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.shop.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The base URL comes from the "pfs.api.url" system property when it is set, otherwise from
        // the built-in default. Retrofit requires the base URL to end with "/".
        apiService = retrofit.create(ApiService.class);

        // 登录按钮点击事件
        btnLogin.setOnClickListener(v -> performLogin());
        // Created after the listener is set, but clicks are delivered only after onCreate returns,
        // so performLogin finds dbHelper already set.
        dbHelper = new KeyValueDBHelper(this);
    }

    private void performLogin() {
        String name = editName.getText().toString().trim();
        String cod = editPassword.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (name.isEmpty() || cod.isEmpty()) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Databasehelper's static values are read at the moment of the tap, so they must be filled
        // before the user logs in.
        LoginRequest request = new LoginRequest(name, cod, Databasehelper.empresaid,Databasehelper.shujukux);
        Call<LoginResponse> call = apiService.login(request);

        // enqueue runs the request in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can show Toasts and start activities.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A non-2xx status or an empty body ends in the error-code Toast. A parsed body
                // with success false shows the server's message instead.
                if (response.isSuccessful() && response.body() != null) {
                    LoginResponse res = response.body();
                    if (res.success) {
                        // Each value goes to both KeyValueDBHelper and empresaConfirma's static
                        // field, so code that reads either source sees the same values.
                        dbHelper.setValue("token", res.token);
                        empresaConfirma.token=res.token;
                        dbHelper.setValue("fendianid",res.fendianid);
                        empresaConfirma.fendianid=res.fendianid;
                        // The name sent with the request is stored, not the field as it reads when
                        // the response arrives.
                        dbHelper.setValue("caixa",name);
                        empresaConfirma.caixa=name;

                        Toast.makeText(getApplicationContext(), empresaConfirma.fendianid, Toast.LENGTH_LONG).show();
                        // 登录成功，跳转页面
                        Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                        // finish is not called, so this screen stays on the back stack under
                        // chaxu.
                        startActivity(chaxu1);
                    } else {
                        Toast.makeText(getApplicationContext(), "登录失败: " + res.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "服务器返回错误: " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("网络错误", t.getMessage(), t);
            }
        });
    }
}
