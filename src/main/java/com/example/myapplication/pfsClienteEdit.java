/*
 * Shows one client record handed over by the starting screen and saves edits through
 * Dbstrings.Updatekehu. The client id is only displayed, while the detail and the linked store id
 * can be changed. The check box decides the flag sent with the update: "1" when a store link is
 * wanted and "0" otherwise. The title bar then shows a message for the chosen case.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class pfsClienteEdit extends AppCompatActivity {

    Dbstrings dbStrings =new Dbstrings();
    TextView idx;
    EditText detail;
    EditText xempresaid;
    Button okButton;
    CheckBox editCheckBox;

    String clienteid,clienteempresaid,detailx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pfs_cliente_edit);

        // The starting intent must carry these three string extras; getExtras() returns null when
        // no extras were put, and the next line would then throw.
        Bundle idbundleget = getIntent().getExtras();
        clienteid = idbundleget.getString("pfsclienteID");
        detailx = idbundleget.getString("pfsclienteDetail");
        clienteempresaid = idbundleget.getString("pfsclienteempresaid");

        okButton = (Button) findViewById(R.id.pfsClienteOK);
        idx = (TextView) findViewById(R.id.pfsIDcliente);
        detail = (EditText) findViewById(R.id.pfsClienteDetail);
        xempresaid = (EditText) findViewById(R.id.pfsClienteEmpresaid);
        editCheckBox = findViewById(R.id.pfsclienteeditC);

        //***************   SET TEXVIEW TEXT *************

        idx.setText(clienteid);
        detail.setText(detailx);
        xempresaid.setText(clienteempresaid);

        //***************   SET TEXVIEW TEXT *************

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //**********  GET FROM DETAIL ****************
                detailx = detail.getText().toString();
                //**********  GET FROM DETAIL ****************

                // 勾选时客户关联商店
                if (editCheckBox.isChecked()){
                    // The store id is read from the field at click time, so the id sent and the
                    // one shown in the title are the same edited text.
                    dbStrings.Updatekehu(clienteid,detailx,xempresaid.getText().toString(),"1");
                    setTitle("更新成功！客户关联商店的id是"+xempresaid.getText().toString());
                }else {
                    dbStrings.Updatekehu(clienteid,detailx,xempresaid.getText().toString(),"0");
                    setTitle("更新成功！客户没有商店关联");
                }
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.proeditmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Gomain item only closes this screen, returning to whatever started it.
            case R.id.Gomain:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
