/*
 * Manager menu whose rows each open another activity. onCreate reads the company id through
 * dbHelper; the add-product row passes it on with a code from dbpfs.CodSuiji, and the edit row
 * passes only the id. When the stored language equals "中文", the row labels are replaced. The
 * options menu item Gomain opens chaxu with the company id.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.sales.FechaConta;

public class JingliMenu extends AppCompatActivity {
    Databasehelper dbHelper;
    /**
     * codSuiji is fetched again on every tap of the add-product row.
     */
    String countid,codSuiji;
    dbstringPFS dbpfs=new dbstringPFS();
    yuyan language;
    EditText emailtxt;
    Switch useemail;
    Button saveEmail;
    Dbstrings dbConnector =new Dbstrings();
    ImageView addmorepro,editpro;
    RelativeLayout addProductRow;
    RelativeLayout editProductRow;
    RelativeLayout chartRow;
    RelativeLayout dailyIncomeRow;
    RelativeLayout storeSettingRow;
    RelativeLayout mybluex ;
    RelativeLayout historyRow;

    TextView addProductLabel;
    TextView editProductLabel;
    TextView chartLabel;
    TextView dailyIncomeLabel;
    TextView storeSettingLabel;
    TextView historyLabel;

    RelativeLayout extraRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingli_menu);

        language = new yuyan(this);
        dbHelper=new Databasehelper(this);
        // empresaidGet runs before any click handler reads dbHelper.empresaid.
        dbHelper.empresaidGet();
        countid=dbHelper.countGet();
        addmorepro=(ImageView)findViewById(R.id.addmorepro);
        editpro=(ImageView)findViewById(R.id.Editpro);
        addProductRow =(RelativeLayout)findViewById(R.id.R1);
        editProductRow =(RelativeLayout)findViewById(R.id.R2);
        chartRow =(RelativeLayout)findViewById(R.id.R3);
        dailyIncomeRow =(RelativeLayout)findViewById(R.id.R4);
        storeSettingRow =(RelativeLayout)findViewById(R.id.R6);
        historyRow=(RelativeLayout)findViewById(R.id.R333);
        mybluex =(RelativeLayout)findViewById(R.id.mybluex);

        mybluex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myb=new Intent(getApplicationContext(),bluePrinter.class);
                startActivity(myb);
            }
        });

        addProductLabel = (TextView) findViewById(R.id.textView10);
        editProductLabel = (TextView) findViewById(R.id.textView11);
        chartLabel = (TextView) findViewById(R.id.textView13);
        dailyIncomeLabel = (TextView) findViewById(R.id.textView14);
        storeSettingLabel = (TextView) findViewById(R.id.textView131);
        historyLabel=(TextView)findViewById(R.id.txtHis);

        //language
        if(language.getYuyan().equals("中文")){
            addProductLabel.setText("增加产品数据");
            editProductLabel.setText("编辑更新产品");
            chartLabel.setText("收入图标分析");
            dailyIncomeLabel.setText("每日收入查看");
            storeSettingLabel.setText("商店个性设置");
            historyLabel.setText("历史记录");
        }

        addProductRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Called at tap time rather than once in onCreate, so ProAdd gets the value
                // current at each tap.
                codSuiji=dbpfs.CodSuiji();
                Intent proadd=new Intent(getApplicationContext(),ProAdd.class);
                Bundle extras=new Bundle();
                // ProAdd reads the company id and the code under the keys "proAddempresaid" and
                // "proAddCod".
                extras.putString("proAddempresaid",dbHelper.empresaid);
                extras.putString("proAddCod",codSuiji);
                proadd.putExtras(extras);
                startActivity(proadd);

            }

        });

        editProductRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                Intent proedit=new Intent(getApplicationContext(),proEdit.class);
                Bundle extras=new Bundle();
                // proEdit gets only the company id, under "proEditempresaid".
                extras.putString("proEditempresaid",dbHelper.empresaid);
                proedit.putExtras(extras);
                startActivity(proedit);

            }

        });
        chartRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),chartActivity.class);
                startActivity(intent);
            }

        });

        dailyIncomeRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                // The daily-income row opens the FechaConta class imported from the sales package.
                Intent intent = new Intent(getApplicationContext(),FechaConta.class);
                startActivity(intent);
            }

        });

        storeSettingRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),LojaSetting.class);
                startActivity(intent);
            }

        });
   historyRow.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           Intent intent = new Intent(getApplicationContext(), history.class);
           startActivity(intent);
       }
   });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       getMenuInflater().inflate(R.menu.proeditmenu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Gomain:
                // Gomain starts chaxu instead of finishing, so this menu stays on the back stack
                // beneath it.
                Intent chaxu1=new Intent(getApplicationContext(),chaxu.class);
                Bundle extras=new Bundle();
                // chaxu reads the company id under the key "chaxun2empresaid".
                extras.putString("chaxun2empresaid",dbHelper.empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);
                return true;


        }
        return super.onOptionsItemSelected(item);
    }
}
