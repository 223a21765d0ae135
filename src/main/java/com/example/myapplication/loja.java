/*
 * Checks the operator name and code typed by the user with dbpfs.LoginO for the current empresaid.
 * On success it stores the returned fendianid and the operator in the local SQLite row, in a
 * key-value store and in the static fields of empresaConfirma, then opens chaxu. A failed check
 * only changes the window title, in Chinese or Portuguese as yuyan reports. The language object is
 * created after the listener is attached; this works because the listener only runs on a later
 * click.
 */
package com.example.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.KeyValueDBHelper;
import com.example.myapplication.ViewHolder.empresaConfirma;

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
                operador=name.getText().toString().trim();
                dbsql=new Databasehelper(getApplicationContext());
                // The static Databasehelper.empresaid is read right after this call, both for
                // LoginO and for the extra sent to chaxu.
                dbsql.empresaidGet();
                if(dbpfs.LoginO(operador,codigo.getText().toString().trim(),Databasehelper.empresaid)){
                    // The row's own ID: it is not 1 once empresaConfirma has replaced the row.
                    String id="1";
                    Cursor res=dbsql.getAllData();
                    // The loop leaves the ID of the last row read, and an empty cursor keeps the
                    // default.
                    while(res.moveToNext()){
                        id=res.getString(res.getColumnIndex("ID"));
                    }
                    dbsql.updateDataOperador(id,operador,dbpfs.fendianid);
                    KeyValueDBHelper keyValue=new KeyValueDBHelper(getApplicationContext());
                    // Each value goes both to the key-value store and to the static field on
                    // empresaConfirma, so the saved copy and the in-memory copy match.
                    keyValue.setValue("fendianid",dbpfs.fendianid);
                    empresaConfirma.fendianid=dbpfs.fendianid;
                    keyValue.setValue("caixa",operador);
                    empresaConfirma.caixa=operador;
                    Intent chaxu1=new Intent(getApplicationContext(),chaxu.class);
                    Bundle extras=new Bundle();
                    extras.putString("chaxun2empresaid",Databasehelper.empresaid);
                    chaxu1.putExtras(extras);
                    startActivity(chaxu1);
                }else if(language.getYuyan().equals("中文")){
                    setTitle("登录失败");
                }else{
                    setTitle("Login falhou");
                }
            }
        });

        language=new yuyan(this);
        if(language.getYuyan().equals("中文")){
            name.setHint("输入用户名");
            codigo.setHint("输入密码");
        }


    }



}
