package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;

public class loja extends AppCompatActivity {

    dbstringPFS dbpfs =new dbstringPFS();
    Databasehelper dbsql;

    yuyan language;

    EditText name;
    EditText codigo;

    Button btnoK;

    String countx;
    String operador;
    String mimax;
    String empresaid;
    Dbstrings db=new Dbstrings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loja);
        name=(EditText) findViewById(R.id.txtName);
        codigo=(EditText) findViewById(R.id.txtCodigo);
        btnoK=(Button) findViewById(R.id.btnOK);

        btnoK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        // The hints change only when the stored language reads exactly "中文". In every other case
        // the layout's own hints stay. name and codigo must be bound above before this block runs.
        language=new yuyan(this);
        if(language.getYuyan().equals("中文")){
            name.setHint("输入用户名");
            codigo.setHint("输入密码");
        }


    }



}
