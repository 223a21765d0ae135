/*
 * Two local flags in yuyan and the table list of the current branch in the database are edited
 * here. Each checkbox writes its setting on click, so there is no save step. Adding, deleting and
 * listing tables all use the static empresaConfirma.fendianid and Databasehelper.empresaid, so
 * both must hold the current store before this screen opens. After each change, showMesa rebuilds
 * the list from a fresh query.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.empresaConfirma;

/**
 * Store settings: restaurant with tables or shop (yuyan's loja type "1" or "0"), the print
 * language (shiyongguojia "1" Chinese, "0" Portuguese) and the branch's tables that MesaSelect
 * lists. A tap on a table offers to delete it.
 */
public class LojaSetting extends AppCompatActivity {
    yuyan settings;
    dbstringPFS dbpfs = new dbstringPFS();
    CheckBox lojaType, printChinese;
    EditText mesaNum, mesaDescrip;
    Button addMesa;
    ListView mesaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loja_setting);
        settings = new yuyan(this);
        lojaType = (CheckBox) findViewById(R.id.lojaType);
        printChinese = (CheckBox) findViewById(R.id.printChinese);
        mesaNum = (EditText) findViewById(R.id.mesaNum);
        mesaDescrip = (EditText) findViewById(R.id.mesaDescrip);
        addMesa = (Button) findViewById(R.id.addMesa);
        mesaList = (ListView) findViewById(R.id.mesaList);

        // Only the exact value "中文" switches the labels to Chinese. Any other value keeps the
        // layout's own texts and a Portuguese title.
        if (settings.getYuyan().equals("中文")) {
            setTitle("商店个性设置");
            lojaType.setText("餐厅（有桌号）");
            printChinese.setText("中文打印");
            mesaNum.setHint("桌号");
            mesaDescrip.setHint("描述");
            addMesa.setText("增加桌号");
        } else {
            setTitle("Configuração da loja");
        }
        // Any stored value other than "1" shows the box unchecked.
        lojaType.setChecked(settings.getLojaType().equals("1"));
        printChinese.setChecked(settings.getShiyongguojia().equals("1"));
        lojaType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setLojaType(lojaType.isChecked() ? "1" : "0");
            }
        });
        printChinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setShiyongguojia(printChinese.isChecked() ? "1" : "0");
            }
        });

        addMesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty and is ignored.
                String mesa = mesaNum.getText().toString().trim();
                if (mesa.isEmpty()) {
                    return;
                }
                // The duplicate check runs before the insert. A duplicate only changes the title
                // and leaves the typed fields in place so they can be corrected.
                if (dbpfs.ismesaChongfu(mesa, empresaConfirma.fendianid, Databasehelper.empresaid)) {
                    setTitle("mesa " + mesa + " já existe / 桌号已存在");
                } else {
                    dbpfs.addMesa(mesa, mesaDescrip.getText().toString().trim(), empresaConfirma.fendianid, Databasehelper.empresaid);
                    mesaNum.setText("");
                    mesaDescrip.setText("");
                    showMesa();
                }
            }
        });

        mesaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows read "mesanum/descrip", so the text before the first slash is the table
                // number; "5/janela" gives "5". A number that itself contains "/" would be cut at
                // that slash.
                String mesa = ((String) parent.getItemAtPosition(position)).split("/")[0];
                final CharSequence[] options = {"DELETE", "NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(LojaSetting.this);
                builder.setTitle("QUER DELETE mesa " + mesa);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is "DELETE", and "NO" just closes the dialog.
                        if (which == 0) {
                            dbpfs.deletemesa(mesa, empresaConfirma.fendianid, Databasehelper.empresaid);
                            showMesa();
                        }
                    }
                });
                builder.show();
            }
        });
        showMesa();
    }

    private void showMesa() {
        // Queries the database on the calling thread and replaces the whole adapter rather than
        // updating the old one.
        mesaList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MesaSelect.mesaGet(dbpfs)));
    }
}
