/*
 * Lists one day's queue entries for the current company and branch. onCreate requests today's
 * list, and onDateSet requests the date picked from the calendar icon. Both go through
 * createExampleList, which posts a PaihaoRequest with Retrofit and, on success, converts each
 * PaihaoItem into a kehuPointItem and rebuilds the RecyclerView. Tapping a row opens waitNumShow
 * with that row's number. When lojaType is "1" the picker icon is hidden and the title shows the
 * row count.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.PaihaoItem;
import com.example.myapplication.ViewHolder.PaihaoRequest;
import com.example.myapplication.ViewHolder.empresaConfirma;
import com.example.myapplication.ViewHolder.kehuPointAdapter;
import com.example.myapplication.ViewHolder.kehuPointItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class waitNum extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private RecyclerView mRecyclerView;
    private kehuPointAdapter mAdapter;
    Databasehelper dbHelper;
    ImageView image1;
    TextView dateText;
    dbstringPFS dbStrings = new dbstringPFS();
    private ArrayList<kehuPointItem> mExampleList;
    /**
     * Holds the latest request so that a newer date can cancel it before its rows arrive.
     */
    private Call<List<PaihaoItem>> paihaoCall;
    /**
     * Row count of the last successful response, used only for the title.
     */
    int xx;

    yuyan yuyanSettings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_num);


        dbHelper=new Databasehelper(waitNum.this);
        dateText=(TextView) findViewById(R.id.shijian);
        image1=(ImageView) findViewById(R.id.imagex);
        yuyanSettings = new yuyan(waitNum.this);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity implements OnDateSetListener, and its onDateSet reloads the list
                // for the chosen date.
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "date picker");
            }
        });


        // The three patterns are zero-padded and joined with dashes into yyyy-MM-dd, so month 3
        // becomes "03".
        SimpleDateFormat nianx = new SimpleDateFormat("yyyy");
        SimpleDateFormat yuex = new SimpleDateFormat("MM");
        SimpleDateFormat rix = new SimpleDateFormat("dd");
        Calendar c = Calendar.getInstance();
        String nian = nianx.format(c.getTime());
        String yue = yuex.format(c.getTime());
        String ri = rix.format(c.getTime());
        Log.d("shijian",nian+"-"+yue+"-"+ri);
        createExampleList(nian+"-"+yue+"-"+ri);
        // Attaches an adapter over the still-empty list at once; the response callback rebuilds it
        // with the rows.
        buildRecyclerView();

        // Hiding the icon leaves the picker unreachable, so in this mode only today's list is
        // shown.
        if (yuyanSettings.getLojaType().equals("1")) {
            image1.setVisibility(View.INVISIBLE);
            // The title counts the tables once the list has come (createExampleList).
        }


    }





    /**
     * Maps an adapter position to the row's number; it works because the adapter was built over
     * this same mExampleList.
     */
    public String getPasta(int position) {

        return mExampleList.get(position).getnum();

    }

    public void createExampleList(String shijian) {
        // A new list each call keeps rows from the previous date out. The callback adds to
        // whatever list the field holds when it runs, which is why the older call is cancelled
        // below.
        mExampleList = new ArrayList<>();

        // Tạo request với các tham số cần thiết
        PaihaoRequest request = new PaihaoRequest(
                Databasehelper.empresaid,
                empresaConfirma.fendianid,
                shijian, Databasehelper.shujukux
        );

        // Tạo Retrofit instance
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.shop.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Tạo apiService từ Retrofit
        ApiService apiService = retrofit.create(ApiService.class);

        // Tạo call object; a request still pending for an earlier date is cancelled, so its rows
        // don't join this list
        if (paihaoCall != null) paihaoCall.cancel();
        Call<List<PaihaoItem>> call = apiService.getPaihaoList(request);
        paihaoCall = call;

        // Gửi yêu cầu bất đồng bộ
        call.enqueue(new Callback<List<PaihaoItem>>() {
            @Override
            public void onResponse(Call<List<PaihaoItem>> call, Response<List<PaihaoItem>> response) {
                // Responses that are not successful are ignored without a log, and the list keeps
                // whatever it already holds.
                if (response.isSuccessful()) {
                    List<PaihaoItem> list = response.body();
                    for (PaihaoItem item : list) {
                        // Fields map to kehuPointItem in this order: data, a summary text, caixa,
                        // paihao. With total 12.5 and descrip "x" the summary reads
                        // "Total:$12.5-Descrip:x".
                        mExampleList.add(new kehuPointItem(item.data,"Total:$"+item.total+"-Descrip:"+item.descrip,item.caixa,item.paihao));
                        Log.d("Paihao", item.paihao + " - " + item.descrip);
                    }
                    xx = list.size();
                    // The English title is overridden when the language is 中文, so 3 rows give
                    // "Total mesa 3" or "共3桌".
                    if (yuyanSettings.getLojaType().equals("1")) {
                        setTitle("Total mesa " + xx);
                        if (yuyanSettings.getYuyan().equals("中文")) {
                            setTitle("共" + xx + "桌");
                        }
                    }

                    // A fresh adapter is built instead of notifying the old one of the added rows.
                    buildRecyclerView();
                }
            }

            @Override
            public void onFailure(Call<List<PaihaoItem>> call, Throwable t) {
                // Retrofit also reports a call cancelled by a later date change here; the list is
                // left as it is.
                Log.e("Error", t.getMessage());
            }
        });
    }

    /**
     * Each call creates a new adapter over the current mExampleList and registers the click
     * listener again.
     */
    public void buildRecyclerView(){


        mRecyclerView = findViewById(R.id.kehurecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new kehuPointAdapter(mExampleList,this);


        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new kehuPointAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                String pasta = getPasta(position);

                Intent intent = new Intent(getApplicationContext(), waitNumShow.class);
                Bundle extras = new Bundle();

                // This key must match the one waitNumShow reads in its onCreate.
                extras.putString("waitnumshowPasta", pasta);

                intent.putExtras(extras);
                startActivity(intent);

            }

            @Override
            public void onDeleteClick(int position) {



            }
        });

    }


    /**
     * Shows a cancelable dialog with title and text only, without buttons.
     */
    public void showMessage(String title, String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(Message);
        builder.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.proeditmenu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()){
            case R.id.Gomain:


                Intent chaxu1 = new Intent(getApplicationContext(),chaxu.class);
                // With CLEAR_TOP and SINGLE_TOP, if chaxu is already in the task, the activities
                // above it are finished and that instance receives the intent instead of a new one
                // being created.
                chaxu1.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP|Intent. FLAG_ACTIVITY_SINGLE_TOP);
                Bundle extras = new Bundle();
                chaxu1.putExtras(extras);
                startActivity(chaxu1);
                return true;



        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * DatePicker and Calendar both count months from 0, so month 0 formats as "01" through the MM
     * pattern.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        SimpleDateFormat nian = new SimpleDateFormat("yyyy");
        SimpleDateFormat yue = new SimpleDateFormat("MM");
        SimpleDateFormat ri = new SimpleDateFormat("dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String currentDateStringNian = nian.format(c.getTime());
        String currentDateStringYue = yue.format(c.getTime());
        String currentDateStringRi = ri.format(c.getTime());


        String currentDateString = sdf.format(c.getTime());

        dateText.setText(currentDateString);
        // This string and currentDateString above have the same yyyy-MM-dd form: one is shown, the
        // other is sent.
        createExampleList(currentDateStringNian+"-"+currentDateStringYue+"-"+currentDateStringRi);
        // Shows the new empty list right away; the previous date's rows disappear before the
        // response arrives.
        buildRecyclerView();
    }
}
