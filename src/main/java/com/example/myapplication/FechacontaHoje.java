/*
 * Shows the receipts of one store for one day, with the sum of their paid amounts, and lets the
 * user change the store from a list and the day from a date picker. onCreate fills the store list
 * through Fendianget, then calls createExampleList and buildRecyclerView with the session store id
 * and today's date. A tapped store or a picked date repeats that same pair of calls.
 * createExampleList sets shijian1 and shijian2, the day window that the list's item click forwards
 * with the receipt number, so the list must be built before its click handler reads them.
 * fendianid is shared state: a store tap overwrites it and onDateSet reuses it.
 */
package com.example.myapplication;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.empresaConfirma;
import com.example.myapplication.ViewHolder.kehuPointAdapter;
import com.example.myapplication.ViewHolder.kehuPointItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FechacontaHoje extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{
    /**
     * Each call to Fendianget and createExampleList opens its own connection from this source.
     */
    dbstringPFS dbConnector =new dbstringPFS();
    /**
     * Start and exclusive end of the queried day, both "yyyy-MM-dd"; written by createExampleList
     * and sent on when a receipt is tapped.
     */
    String shijian1,shijian2;
    Databasehelper dbHelper;
    TextView shijian,total;
    ImageView pict;
    ListView storeList;
    ArrayAdapter adapter;
    ArrayList<String> arrayList;
    Button showLojaButton;

    //Data
    private RecyclerView mRecyclerView;
    private kehuPointAdapter mAdapter;
    private ArrayList<kehuPointItem> mExampleList;

    RelativeLayout rr1;
    /**
     * empresaid filters the store list; fendianid is the store whose receipts are shown, replaced
     * whenever a store row is tapped.
     */
    String empresaid,fendianid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fechaconta_hoje);
        dbHelper=new Databasehelper(this);
        dbHelper.empresaidGet();
        empresaid=dbHelper.empresaid;

        // The first store shown comes from a static field of empresaConfirma, not from the store
        // list.
        fendianid=empresaConfirma.fendianid;



        pict=(ImageView)findViewById(R.id.picT);
        shijian=(TextView)findViewById(R.id.shijian);
        total=(TextView)findViewById(R.id.totalx);

        rr1=(RelativeLayout)findViewById(R.id.rr1);

        showLojaButton =(Button)findViewById(R.id.showloja);

        // Today's date in the same "yyyy-MM-dd" form that the handlers below split on "-" into
        // year, month and day parts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        String currentDateString = sdf.format(c.getTime());
        shijian.setText(currentDateString);

        storeList = (ListView) findViewById(R.id.txtLIST);//get ListView loja
        arrayList = new ArrayList<>();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);
        storeList.setAdapter(adapter);
        // The store rows are loaded here, before any item click can read them from arrayList.
        Fendianget();
        storeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Each row was built as "fendianid/fendian", so the part before the first "/" is
                // the store id.
                String fendianidx=arrayList.get(position);
                String[]  fendian=fendianidx.split("/");
                fendianidx=fendian[0];
                // The tapped store is kept for the next date picked.
                fendianid=fendianidx;
                // Reuses the date currently on screen, so switching store keeps the chosen day.
                String []  shijianx=shijian.getText().toString().split("-");
                createExampleList(fendianidx,shijianx[0],shijianx[1],shijianx[2]);
                buildRecyclerView();

            }
        });

        showLojaButton.setOnClickListener(new View.OnClickListener() {

            // Per-listener flag; it starts true because the list starts visible, so the first tap
            // hides it.
            boolean show = true;

            @Override
            public void onClick(View v) {





                if(show){
                    storeList.setVisibility(View.GONE);
                    showLojaButton.setText("Show LOJA");
                    show = false;
                }else{
                    storeList.setVisibility(View.VISIBLE);
                    showLojaButton.setText("Hide LOJA");
                    show =true;
                }
            }
        });

        pict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity implements DatePickerDialog.OnDateSetListener, and its onDateSet
                // reloads the receipts for the chosen day.
                DialogFragment datePicker =new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(),"date picker");
            }
        });




        // The first load uses the session's store id and today's date.
        String []  shijianx=shijian.getText().toString().split("-");
        createExampleList(fendianid,shijianx[0],shijianx[1],shijianx[2]);
        buildRecyclerView();

    }

    /**
     * Fills the store list for empresaid. If no connection is returned, nothing is added.
     * An exception is shown in a toast, and rows added before a failure stay in the list.
     */
    public void Fendianget() {
        try (Connection con = dbConnector.connectionclass()) {        // Connect to database; closed with its statement on every path
            String query;
            // A null connection skips the query without a toast, leaving the store list empty.
            if (con != null) {
                query = "SELECT fendianid,fendian from dbo.fendian where empresaid=?   ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    arrayList.add(rs.getString("fendianid")+"/"+rs.getString("fendian"));
                    // Notified per row so the ListView follows the growing list.
                    adapter.notifyDataSetChanged();
                }
                rs.close();
                stmt.close();
                con.close();

            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        SimpleDateFormat nian = new SimpleDateFormat("yyyy", Locale.US);
        SimpleDateFormat yue = new SimpleDateFormat("MM", Locale.US);
        SimpleDateFormat ri = new SimpleDateFormat("dd", Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String currentDateStringNian = nian.format(c.getTime());
        String currentDateStringYue = yue.format(c.getTime());
        String currentDateStringRi = ri.format(c.getTime());
        String currentDateString = sdf.format(c.getTime());
        shijian.setText(currentDateString);
        createExampleList(fendianid,currentDateStringNian,currentDateStringYue,currentDateStringRi);
        buildRecyclerView();
    }
    /**
     * getDetail and getNum index the list from the latest createExampleList call, the same list
     * the current adapter shows.
     */
    public String getDetail(int position)
    {
        return mExampleList.get(position).getdetail();

    }
    public String   getNum(int position)
    {
        return mExampleList.get(position).getnum();

    }


    /**
     * Replaces mExampleList, reads matching rows from both recibo and Lrecibo, and writes the sum
     * of their pago values to total. The caller then needs buildRecyclerView so the new list is
     * shown.
     */
    public void createExampleList(String fendianid,String nian,String yue,String ri) {
        mExampleList = new ArrayList<>();
        double pointx=0;
        shijian1=nian+"-"+yue+"-"+ri;
        // shijian2 is the next day, so shijian >= shijian1 and < shijian2 covers the whole chosen
        // day. If shijian1 does not parse, addday returns "".
        shijian2=addday(1,shijian1);
        String sql,num;
        try (Connection conn = dbConnector.connectionclass()) { // closed with its statement on every path

             // The same three filters apply to each table of the union, so the six parameters are
             // bound as two identical triples.
             sql="SELECT  num,pago,shijian,caixa from recibo where  fendianid=? and shijian>=? and shijian<? and retorna=0    union all    SELECT num,pago,shijian,caixa from Lrecibo where  fendianid=? and shijian>=? and shijian<? and retorna=0   ";
             PreparedStatement stmt = conn.prepareStatement(sql);
             stmt.setString(1, fendianid);
             stmt.setString(2, shijian1);
             stmt.setString(3, shijian2);
             stmt.setString(4, fendianid);
             stmt.setString(5, shijian1);
             stmt.setString(6, shijian2);
             ResultSet rs = stmt.executeQuery();
             while (rs.next()) {
                 String pago = rs.getString("pago");
                 String caixa = rs.getString("caixa");
                 String shijian = rs.getString("shijian");
                     num=rs.getString("num");
                     mExampleList.add(new kehuPointItem(shijian, caixa, pago,num));
                     // A pago that Double.valueOf cannot parse throws; the catch shows it, the
                     // list keeps the rows read so far and total keeps its previous text.
                     pointx=pointx+Double.valueOf(pago);
             }
             rs.close();
             stmt.close();
             conn.close();
             // total changes only after every row has been read.
             total.setText(String.valueOf(pointx));


        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Calendar.add rolls over month and year, so the last day of a month plus 1 gives the first
     * day of the next. Any parse failure returns "".
     */
    private  String addday(int day,String dateString){



        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = sdf.parse(dateString);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, day);





            Date newDate = calendar.getTime();



            return sdf.format(newDate);
        } catch (Exception e) {
           return "";


        }

    }
    /**
     * Builds a new adapter over the current mExampleList on each call, so it must follow
     * createExampleList.
     */
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.RecyclerViewX);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new kehuPointAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);



        mAdapter.setOnItemClickListener(new kehuPointAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {

                // The receipt number goes to CardShowRecibodetail together with the current day
                // window.
                String xx  =getNum(position);
                Intent intent =new Intent(getApplicationContext(),CardShowRecibodetail.class);
                intent.putExtra("numrecibo",xx);
                intent.putExtra("shijian1",shijian1);
                intent.putExtra("shijian2",shijian2);
                startActivity(intent);
            }


            @Override
            public void onDeleteClick(int position) {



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
        // Gomain finishes this activity, returning to the screen that started it.
        switch (item.getItemId()) {
            case R.id.Gomain:
                this.finish();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }
}
