/*
 * Shows the lines of one queue entry, whose number waitNum passes in the intent. onCreate posts a
 * PaihaoXRequestP (company, branch, entry number, shujukux) through Retrofit. Each PaihaoXItem in
 * the reply becomes a cardshowitem with an image URL built from the company id and item name, and
 * the RecyclerView is built only once that data has arrived. Tapping delete on a card opens a
 * DELETE/NO dialog, and the Gomain menu item closes the screen.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.PaihaoXItem;
import com.example.myapplication.ViewHolder.PaihaoXRequestP;
import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;
import com.example.myapplication.ViewHolder.empresaConfirma;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class waitNumShow extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private cardshowAdapter mAdapter;
    dbstringPFS dbStrings = new dbstringPFS();
    /**
     * Entry number read from the "waitnumshowPasta" extra and sent as the request's third
     * argument.
     */
    String npasta;

    private ArrayList<cardshowitem> mExampleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_num_show);

        Bundle extras = getIntent().getExtras();

        npasta=extras.getString("waitnumshowPasta");
        Log.d("npasta",npasta);
        createExampleList(npasta);

    }

    /**
     * Returns the cod of the card at an adapter position, relying on the adapter sharing
     * mExampleList.
     */
    public String getCodNow(int position) {

        return mExampleList.get(position).getMcod();
    }
    /**
     * Removes from the list the adapter shares, then notifies only that position so the remaining
     * rows shift without a full rebind.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }


    public void createExampleList(String npasta) {
        mExampleList=new ArrayList<>();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.shop.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);

        // Company id, branch id and the database name come from static fields set elsewhere, the
        // same ones waitNum sends.
        PaihaoXRequestP request = new PaihaoXRequestP(Databasehelper.empresaid, empresaConfirma.fendianid, npasta, Databasehelper.shujukux);
        Call<List<PaihaoXItem>> call = apiService.getPaihaoXList(request);

        call.enqueue(new Callback<List<PaihaoXItem>>() {
            @Override
            public void onResponse(Call<List<PaihaoXItem>> call, Response<List<PaihaoXItem>> response) {
                // A successful status alone is not enough; a null body also takes the error
                // branch, which logs the HTTP code.
                if (response.isSuccessful() && response.body() != null) {
                    List<PaihaoXItem> list = response.body();
                    for (PaihaoXItem item : list) {
                        // Thêm item vào danh sách của bạn
                        mExampleList.add(new cardshowitem(
                                "https://www.shop.example/" + Databasehelper.empresaid + "/images/" + item.item+"500.jpg",
                                item.item,
                                item.preco+" x "+item.quanti,
                                item.valor+"",
                                item.cod
                        ));
                        Log.d("PaihaoXccc", item.item + " - " + item.quanti+ " - " + item.valor);
                    }

                    // Until this runs no adapter is attached, so the screen stays empty while the
                    // request is pending or if it fails.
                    buildRecyclerView();
                } else {
                    Log.e("PaihaoX", "Erro de resposta: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<PaihaoXItem>> call, Throwable t) {
                Log.e("PaihaoX", "Erro: " + t.getMessage());
            }
        });

    }




    /**
     * Creates the adapter over mExampleList and wires the card click callbacks. It is called once
     * per successful response.
     */
    public void buildRecyclerView(){


        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new cardshowAdapter(mExampleList,this);


        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {


            }

            @Override
            public void onDeleteClick(int position) {


                // The two choices are shown as list items, and the click handler takes no action
                // for either one.
                final CharSequence[] options = {"DELETE","NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(waitNumShow. this);
                builder.setTitle("QUER DELETE?");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                    }
                });
                builder.show();





            }
        });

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
            // Gomain simply finishes this screen and returns to the activity below it, usually
            // waitNum.
            case R.id.Gomain:


                finish();
                return true;



        }

        return super.onOptionsItemSelected(item);
    }
}
