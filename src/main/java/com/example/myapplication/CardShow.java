/*
 * Shows the cart saved in the local cartDblocal store as a list with quantity and money totals,
 * and lets the user edit, delete or clear its rows. onCreate zeroes the totals, then
 * createExampleList reads every cart row into mExampleList while summing them, and
 * buildRecyclerView hands that same list to the adapter. Deleting one row removes it from the
 * store and the list, then re-reads the totals from the store. Tapping a row opens EditCart and
 * closes this screen, so the list is rebuilt from the store when EditCart starts a new CardShow.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;

import java.util.ArrayList;

/**
 * totalx and totalquanti are boxed Doubles that createExampleList adds into, so they must be set
 * before it runs.
 */
public class CardShow extends AppCompatActivity {
    String cod;
    Databasehelper dbHelper;
    TextView showquanti;
    TextView showtoatl;
    Double totalquanti,quantix,totalx,precox;
    private cardshowAdapter mAdapter;
    private RecyclerView mRecyclerView;
    cartDblocal cartDb,cartDbAll;
    private ArrayList<cardshowitem> mExampleList;
    String Xfendianid,item,preco,quanti,operador;
    String Xempresaid;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_show);
        showquanti = (TextView) findViewById(R.id.ShowQuanti);
        // Without this reset the first addition in createExampleList would unbox null.
        totalquanti = totalx =0.0;
        // The list must exist before buildRecyclerView, because the adapter keeps a reference to
        // it rather than a later one.
        createExampleList();
        buildRecyclerView();

        // A second store object is used for the clear-all action.
        cartDbAll=new cartDblocal(this);
        ImageView imageView = (ImageView)findViewById(R.id.deleteCart);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = { "Sim", "No" };

                AlertDialog.Builder builder = new AlertDialog.Builder(CardShow.this);
                builder.setTitle("Quer delete tudo?");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first option in items, so only that choice clears the
                        // cart.
                        if (which==0){
                            cartDbAll.deleteData();
                            // recreate rebuilds the activity, and createExampleList then reads the
                            // now-empty store.
                            recreate();
                        }
                    }
                });
                builder.show();
            }
        });
        Button sendWait = (Button) findViewById(R.id.btnSendtoWait);

        sendWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // totalx is compared numerically after unboxing. It stays 0.0 for an empty cart and
               // is refreshed after each single delete, so an emptied cart closes the screen
               // instead of opening BlueActivity.
               if (totalx==0){
                   finish();
               }
               else {
                   Intent blueprint = new Intent(getApplicationContext(), BlueActivity.class);

                   startActivity(blueprint);
               }

            }
        });

    }


    public boolean onCreateOptionsMenu(Menu menu) {
        //去界面绑定菜单文件
        getMenuInflater().inflate(R.menu.proeditmenu, menu);
        return true;
    }

    //菜单项被点击的响应事件
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Gomain:
                // empresaidGet fills the static Databasehelper.empresaid, and it must run before
                // that field is read into the extra below.
                dbHelper = new Databasehelper(this);
                dbHelper.empresaidGet();
                Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                Bundle extras = new Bundle();
                extras.putString("chaxun2empresaid", Databasehelper.empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The position must be valid in mExampleList. The list is shared with the adapter, so removing
     * it here and then notifying keeps the two in step.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    public String getItemNow(int position) {
        return mExampleList.get(position).getMitem();
    }
    public String getCodNow(int position) {
        return mExampleList.get(position).getMcod();
    }

    /**
     * Each row adds precox*quantix to totalx and quantix to totalquanti. For example, preco "2.5"
     * and quanti "4" give valor "10.0" and add 10.0 and 4.0. preco and quanti must parse as
     * doubles.
     */
    public void createExampleList() {
        mExampleList = new ArrayList<>();
        cartDb=new cartDblocal(CardShow.this);
        Cursor res = cartDb.getAllData();
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
                item=res.getString(res.getColumnIndex("name"));
                quanti=res.getString(res.getColumnIndex("quanti"));
                preco=res.getString(res.getColumnIndex("preco"));
                Xfendianid=res.getString(res.getColumnIndex("fendianid"));
                operador=res.getString(res.getColumnIndex("operador"));
                cod=res.getString(res.getColumnIndex("cod"));
                precox=Double.parseDouble(preco);
                quantix=Double.parseDouble(quanti);
                totalx=totalx+precox*quantix;
                totalquanti=totalquanti+quantix;
                String valor=String.valueOf(precox*quantix);
                // The image path takes the static Databasehelper.empresaid as last loaded by
                // empresaidGet. It does not come from the cart row.
                mExampleList.add(new cardshowitem("https://www.shop.example/" + Databasehelper.empresaid + "/images/" + item + "500.jpg", item, preco + " x " + quanti, valor,cod));
            }
            // showtoatl is looked up only when the cart has rows. A delete click needs a shown
            // row, so showtoatl is set whenever the delete path uses it.
            showtoatl = (TextView) findViewById(R.id.ShowTotal);
            showtoatl.setText("Total:"+totalx.toString());
            showquanti.setText("quanti:"+totalquanti.toString());
        }
        res.close();


    }
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.CardShowrecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new cardshowAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The cod is passed rather than the position, because EditCart finds its row by
                // matching cod in the store.
                String codx=getCodNow(position);

                Intent editcart = new Intent(getApplicationContext(), EditCart.class);
                Bundle extras = new Bundle();
                extras.putString("Editcartcod",codx);
                editcart.putExtras(extras);
                startActivity(editcart);
                // This screen closes here, and EditCart opens a fresh CardShow after saving.
                finish();

            }

            @Override
            public void onDeleteClick(int position) {
                final CharSequence[] items = { "DELETE", "NO" };
                AlertDialog.Builder builder = new AlertDialog.Builder(CardShow.this);
                builder.setTitle("QUER DELETE?");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0){
                            // The cod is read before removeItem, since removing shifts the later
                            // positions.
                            String cody=getCodNow(position);
                            cartDb.deleteDataWithCod(cody);
                            // The totals are re-queried from the store rather than reduced by this
                            // row's value, so they match what is stored.
                            totalx=cartDb.totalcart();
                            totalquanti=cartDb.totalQuanti();
                            showtoatl.setText("Total:"+totalx.toString());
                            showquanti.setText("quanti:"+totalquanti.toString());
                            removeItem(position);

                        }
                    }
                });
                builder.show();


            }
        });
    }

}
