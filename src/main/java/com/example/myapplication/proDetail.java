/*
 * Shows one product chosen by its code and lets the user add it to a local cart. The product is
 * looked up in GlobalData.prodetail, the list proEdit.createExampleList fills from the latest
 * server page, so only products of that page can be shown. The quantity field is stepped by the
 * plus and minus buttons. Adding either inserts a new cart row or, when the code is already in the
 * cart, adds to that row's quantity. The floating button opens CardShow, and the menu opens chaxu.
 */
package com.example.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.example.myapplication.ViewHolder.GlobalData;
import com.example.myapplication.ViewHolder.Produto;
import com.example.myapplication.ViewHolder.empresaConfirma;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class proDetail extends AppCompatActivity {

    Databasehelper db;
    TextView namex, pricex, detailx, codx;
    ImageView imagex;

    dbstringPFS pfsDbStrings = new dbstringPFS();

    /**
     * Local cart store; isChongfu reads it, and the add button updates or inserts rows in it.
     */
    cartDblocal cartDb;
    /**
     * quantiBefore is only meaningful right after isChongfu returns true, which sets it to the
     * matching cart row's quantity text.
     */
    String operador,quantiBefore;
    EditText shuliang;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_detail);
        namex=(TextView) findViewById(R.id.product_name_detail);
        pricex=(TextView) findViewById(R.id.product_price_detail);
        detailx=(TextView) findViewById(R.id.product_detail_detail);
        codx=(TextView) findViewById(R.id.product_cod_detail);
        imagex=(ImageView) findViewById(R.id.product_image_detail);
        cartDb = new cartDblocal(this);

        // The extra "prodetailcod" must be present; it is the code matched against
        // GlobalData.prodetail.
        String cod = getIntent().getExtras().getString("prodetailcod");
        showdata2(cod);

        FloatingActionButton cardBtn = (FloatingActionButton)findViewById(R.id.add_product_cart);

        cardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cardshow =new Intent(getApplicationContext(),CardShow.class);
                startActivity(cardshow);
            }
        });

        shuliang = findViewById(R.id.shuliang);
        Button jian = findViewById(R.id.jian);
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that doesn't parse as a number is refused with a message. The result is
                // written back in Double form, so "2" becomes "1.0".
                try {
                    double x = Double.parseDouble(shuliang.getText().toString()) - 1;
                    String finalresult = new Double(x).toString();
                    shuliang.setText(finalresult);
                } catch (NumberFormatException ex) {
                    Toast.makeText(proDetail.this, "Numero only", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button jia = findViewById(R.id.jia);
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same as the minus button but adds 1, for example "1.0" becomes "2.0".
                    double x = Double.parseDouble(shuliang.getText().toString()) + 1;
                    String finalresult = new Double(x).toString();
                    shuliang.setText(finalresult);
                } catch (NumberFormatException ex) {
                    Toast.makeText(proDetail.this, "Numero only", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button AddtoC = findViewById(R.id.btnADDtoCart);
        AddtoC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String namexx = namex.getText().toString(),codxx = codx.getText().toString(),quantixx = shuliang.getText().toString()
                        ;
                // Quantity text rejected by Estoquefendian.isNumeric stops the add with a message
                // before anything touches the cart.
                if (!Estoquefendian.isNumeric(quantixx)) {
                    Toast.makeText(proDetail.this, "Numero only", Toast.LENGTH_LONG).show();
                    return;
                }

                // Timestamp stored with a new cart row: year-month-day and 24-hour time to the
                // second.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                String date = sdf.format(c.getTime());


                // isChongfu must run before quantiBefore is read below, since it sets that field
                // for the matching row.
                if(isChongfu(codxx) == true ){
                    double quantixxD = Double.parseDouble(quantixx);
                    double quantibeforeD = Double.parseDouble(quantiBefore);
                    // Worked example: a cart row holding "2.0" and an entry of "3" give 5.0,
                    // written back as "5.0".
                    double newquantiD = quantixxD + quantibeforeD;
                    String quantiNow = String.valueOf(newquantiD);
                    cartDb.updateQuanti(codxx,quantiNow);

                    Toast.makeText(proDetail.this,"item: "+namexx+" agora tem"+quantiNow+ " in cart",Toast.LENGTH_LONG).show();

                }
                else{
                    // The price is the shown text, which showdata2 set from the matched Produto.
                    String preco = pricex.getText().toString();
                    // fendianid and caixa from empresaConfirma and empresaid from Databasehelper
                    // are static fields read at click time, so earlier screens must have filled
                    // them.
                    cartDb.insertData(namexx,codxx,quantixx,empresaConfirma.fendianid, Databasehelper.empresaid,date,empresaConfirma.caixa,preco);
                    Toast.makeText(proDetail.this,"ja aumenta em cart",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Scans cart rows until the first whose "cod" equals the given code; an empty cart returns
     * false without looping. On a match it also stores that row's "quanti" text in quantiBefore.
     * The cursor is closed in both cases.
     */
    private boolean isChongfu(String cod) {
        Cursor res = cartDb.getAllData();
        boolean isChongfu = false;
        if(res.getCount() != 0 ){
            while(res.moveToNext()){
                //****************  是不是 有重复的******************
                String codx = res.getString(res.getColumnIndex("cod"));

                if(codx.equals(cod)){
                    quantiBefore = res.getString(res.getColumnIndex("quanti"));
                    isChongfu = true;
                    break;
                }
            }
        }
        res.close();
        return  isChongfu;
    }

    /**
     * Fills the views from the first Produto in GlobalData.prodetail whose code matches. When none
     * matches, the views keep their layout text and no image is loaded. The image URL joins the
     * company id, the item name and "500.jpg", and Picasso loads it into imagex without blocking.
     */
    private void showdata2(String codxx){
        // 从 GlobalData 中取数据
        for (Produto p : GlobalData.prodetail) {
            if (codxx.equals(p.getCod())) {
                namex.setText(p.getItem());
                Log.e("本地找到", "名称: " + p.getItem());
                pricex.setText(p.getPreco());
                detailx.setText(p.getDetail());
                codx.setText(p.getCod());
                Uri imgUri = Uri.parse("https://www.store.example/"+Databasehelper.empresaid+"/images/"+p.getItem() +"500.jpg");
                Picasso.get().load(imgUri).into(imagex);
                break; // 找到后跳出循环
            }
        }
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
            case R.id.Gomain:
                // empresaidGet reloads the static company id before it is passed to chaxu as
                // "chaxun2empresaid"; this screen is not finished, so it stays in the back stack.
                db =new Databasehelper(this);
                db.empresaidGet();
                Intent chaxu1 = new Intent(getApplicationContext(),chaxu.class);
                Bundle extras = new Bundle();
                extras.putString("chaxun2empresaid", Databasehelper.empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
