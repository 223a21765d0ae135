/*
 * Shows the lines of one receipt within a time range as a list that cannot be edited. The receipt
 * number and range come from the launching intent's extras. createExampleList queries two tables
 * over a JDBC connection from dbstringPFS, fills mExampleList and sets the totals, and then
 * buildRecyclerView binds the adapter to that list.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class CardShowRecibodetail extends AppCompatActivity {
    TextView showquanti;
    TextView showtotal;
    String num;
    String shijian1,shijian2;

    dbstringPFS dbStrings=new dbstringPFS();
    private cardshowAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<cardshowitem> mExampleList;
    ImageView goback;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_show_recibodetail);
        goback = (ImageView)findViewById(R.id.goback);
        showquanti = (TextView) findViewById(R.id.ShowQuanti);
        showtotal = (TextView) findViewById(R.id.ShowTotal);

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launching intent must carry "numrecibo", "shijian1" and "shijian2". This code reads
        // them without a check.
        Bundle extras = getIntent().getExtras();
        num=extras.getString("numrecibo");
        shijian1=extras.getString("shijian1");
        shijian2=extras.getString("shijian2");

        // The list is built first so the adapter created in buildRecyclerView wraps the filled
        // list.
        createExampleList(shijian1,shijian2);
        buildRecyclerView();


    }
    /**
     * Builds the list the adapter shares. Rows added here show on the screen: the lines of receipt
     * num in the day range, from recibodetail and Lrecibodetail as FechacontaHoje reads recibo and
     * Lrecibo, with their totals.
     */
    public void createExampleList(String shijian1,String shijian2) {

        mExampleList = new ArrayList<>();
        double totalquanti=0,totalx=0;
        try {
            Connection conn = dbStrings.connectionclass();
            // Both halves use the same receipt number and half-open range, shijian >= shijian1 and
            // shijian < shijian2, so parameters 1-3 repeat as 4-6. UNION ALL keeps identical rows
            // from both tables, and rows with retorna other than 0 are left out.
            String sql="SELECT cod,item,quanti,preco,valor from recibodetail where num=? and shijian>=? and shijian<? and retorna=0    union all    SELECT cod,item,quanti,preco,valor from Lrecibodetail where num=? and shijian>=? and shijian<? and retorna=0   ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, num);
            stmt.setString(2, shijian1);
            stmt.setString(3, shijian2);
            stmt.setString(4, num);
            stmt.setString(5, shijian1);
            stmt.setString(6, shijian2);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String item = rs.getString("item");
                String quanti = rs.getString("quanti");
                String preco = rs.getString("preco");
                String valor = rs.getString("valor");
                mExampleList.add(new cardshowitem("https://www.shop.example/" + Databasehelper.empresaid + "/images/" + item + "500.jpg", item, preco + " x " + quanti, valor, rs.getString("cod")));
                // quanti and valor must parse as doubles. For example, quanti "2" and valor "7.5"
                // add 2.0 and 7.5. A bad value throws into the catch below, leaving the rows
                // already added in the list and the totals unset.
                totalquanti=totalquanti+Double.valueOf(quanti);
                totalx=totalx+Double.valueOf(valor);
            }
            rs.close();
            stmt.close();
            conn.close();
            // Unlike CardShow, the total sums the stored valor column instead of recomputing preco
            // times quanti.
            showtotal.setText("Total:"+totalx);
            showquanti.setText("quanti:"+totalquanti);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }
    }

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.CardShowrecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new cardshowAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);

        // Item clicks do nothing, and delete clicks only show a message, so nothing is ever
        // removed from this list.
        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onDeleteClick(int position) {
                Toast.makeText(getApplicationContext(),"nao pode delete!",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
