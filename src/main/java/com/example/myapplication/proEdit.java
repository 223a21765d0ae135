/*
 * Lists products matching a search text one server page at a time and lets the user open, delete
 * or adjust the stock of each. createExampleList posts the search with the company id, database
 * value, text and page number through Retrofit. Its response replaces the shown list, rebuilds the
 * adapter, refills GlobalData.prodetail for proDetail, and shows the pager only when there is more
 * than one page. The pager buttons read the current and total pages back from the tpage text, and
 * mNextList makes sure only the newest request's response is shown. Row callbacks in
 * buildRecyclerView read rows through the position getters.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.GetProNamebyitemResponse;
import com.example.myapplication.ViewHolder.GlobalData;
import com.example.myapplication.ViewHolder.Login;
import com.example.myapplication.ViewHolder.ProRequestMore;
import com.example.myapplication.ViewHolder.ProRequestMoreByitem;
import com.example.myapplication.ViewHolder.Produto;
import com.example.myapplication.ViewHolder.empresaConfirma;
import com.example.myapplication.ViewHolder.proEditAdapter;
import com.example.myapplication.ViewHolder.proEditItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class proEdit extends AppCompatActivity {
    Databasehelper databaseHelper;
    String operador;

    private RecyclerView mRecyclerView;
    /**
     * Recreated by each buildRecyclerView call, so the row listeners are attached again every
     * time.
     */
    private proEditAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    ImageView magnifyImage,scanmore;
    EditText proedititem;
    String itemx,quantiTotal;
    Button proeditok,btndown,btnup;
    TextView tpage;
    dbstringPFS dbpfs = new dbstringPFS();
    /**
     * The list the adapter shows; the position getters index into it, and removeItem changes it.
     */
    private ArrayList<proEditItem> mExampleList;
    // The list of the newest page asked for; it becomes mExampleList when its response arrives.
    private ArrayList<proEditItem> mNextList;
    /**
     * Set in onCreateOptionsMenu and null until then.
     */
    Menu menu;
    /**
     * Reset to 0 at each request and counts the products of the accepted response.
     */
    int xfind;
    ImageView goback; // 返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_edit);
        databaseHelper= new Databasehelper(this);
        operador = databaseHelper.operadordget();

        setTitle("修改产品");


        // The "proitem" extra is the first search text; it is searched from page 1 and also put in
        // the field, so later searches and paging start from it.
        String proitem = getIntent().getExtras().getString("proitem");

        mRecyclerView = findViewById(R.id.EditrecyclerView);
        proedititem =  findViewById(R.id.proEditItem);
        scanmore = (ImageView) findViewById(R.id.scanMore);

        btndown = findViewById(R.id.btnDown);
        btnup = findViewById(R.id.btnUp);
        tpage = findViewById(R.id.pall);
        goback = findViewById(R.id.goback);

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proEdit.this.finish();
            }
        });


        // 动态附上中间编辑页面的数据
        createExampleList(proitem,1);
        proedititem.setText(proitem);


        btndown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemx = proedititem.getText().toString().trim(); // 中间item
                // Relies on tpage holding "current/total", the form createExampleList writes; text
                // without two integers would make parseInt throw.
                String[] xp = tpage.getText().toString().split("/"); // current x page ,/,total page x
                int pnow = Integer.parseInt(xp[0]);
                int pall = Integer.parseInt(xp[1]);
                // Paging down wraps: from "1/5" it asks for page 5, from "3/5" for page 2. The
                // text is set at once and set again when the response arrives.
                if(pnow == 1){
                    createExampleList(itemx,pall);
                    tpage.setText(pall+"/"+pall);
                }
                else{
                    createExampleList(itemx,pnow - 1);
                    tpage.setText(pnow - 1 +"/"+pall);
                }
            }
        });

        btnup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemx = proedititem.getText().toString().trim(); // 中间item
                String[] xp = tpage.getText().toString().split("/"); // current x page ,/,total page x
                int pnow = Integer.parseInt(xp[0]);
                int pall = Integer.parseInt(xp[1]);
                // Paging up wraps the other way: "5/5" goes to page 1, "2/5" to page 3.
                if( pnow == pall){
                    createExampleList(itemx,1);
                    tpage.setText("1/"+pall);
                }
                else{
                    createExampleList(itemx,pnow + 1);
                    tpage.setText(pnow+1 +"/"+pall);
                }
            }
        });

        magnifyImage = (ImageView)findViewById(R.id.ic_magnify);
        magnifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches the trimmed field text from page 1.
                itemx = proedititem.getText().toString().trim();
                menu.findItem(R.id.EditQuanti);
                createExampleList(itemx,1);


            }
        });


        init();

        scanmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ScanCodUpdate with the company id and finishes this screen, so leaving the
                // scanner does not return here.
                Intent scancod = new Intent(getApplicationContext(),ScanCodUpdate.class);

                Bundle extras = new Bundle();
                extras.putString("scanXempresaid", Databasehelper.empresaid);

                scancod.putExtras(extras);
                startActivity(scancod);
                finish();
            }
        });

    }

    /**
     * The actionId checks come first, so the event is examined only for other actions, and only
     * when there is one. Returning false lets the editor's default handling run as well.
     */
    private void init(){
        proedititem.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && (event.getAction() == KeyEvent.ACTION_DOWN
                        || event.getAction() == KeyEvent.KEYCODE_ENTER))
                {

                    // The trimmed text is searched from page 1, as with the magnifier.
                    itemx=proedititem.getText().toString().trim();

                    createExampleList(itemx,1);

                }

                return false;
            }

            //需要处理其他按键的话，在这加东西
        });
    }

    /**
     * position must be a current index of mExampleList; only that row is animated out, without a
     * full rebind.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }


    /**
     * Reads the row at an adapter position; positions are only valid for the list currently shown.
     */
    public String getEstoque(int position){
        return mExampleList.get(position).getText3();
    }

    /**
     * The value returned here is used as the product code for proUpdate, deleteProduct and
     * Estoquefendian.
     */
    public String getItemNow(int position){
        return mExampleList.get(position).getText2();
    }

    public String getNamePro(int position){
        return mExampleList.get(position).getText1();
    }

    /**
     * x is the 1-based page number. The shown list stays until the response arrives, which then
     * replaces it; a response to an older request is dropped. xfind counts the products received.
     */
    public void createExampleList(String itemx,int x) {

        xfind=0;

        // pageList is local and also stored in mNextList; a later call replaces mNextList, so the
        // identity check in onResponse drops this response. Example: searching "a" then "ab"
        // quickly shows only the "ab" results, whatever order the responses arrive in.
        ArrayList<proEditItem> pageList = mNextList = new ArrayList<>();

        // A new Retrofit client is built for each call; the "pfs.api.url" system property can
        // override the base URL, with the store URL as default.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.store.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        // The token is read from the static empresaConfirma.token when the request is built, so a
        // token renewed later applies only to later requests.
        String token = "Bearer " + empresaConfirma.token;
        ProRequestMoreByitem request = new ProRequestMoreByitem(
                Databasehelper.empresaid,
                Databasehelper.shujukux,
                itemx,
                x

        );

        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, which is why the views are changed directly inside them.
        Call<GetProNamebyitemResponse> call = apiService.getProByItem(request, token);

        call.enqueue(new Callback<GetProNamebyitemResponse>() {
            @Override
            public void onResponse(Call<GetProNamebyitemResponse> call, Response<GetProNamebyitemResponse> response) {
                if (pageList != mNextList) return; // a newer search or page was asked for
                if (response.isSuccessful() && response.body() != null) {
                    GetProNamebyitemResponse result = response.body();
                    int totalPages = result.totalPages;
                    List<Produto> products = result.data;

                    Log.d("TotalPages", String.valueOf(totalPages));
                    // GlobalData.prodetail is cleared only for an accepted response and then holds
                    // exactly this page's products, the list proDetail searches by code.
                    GlobalData.prodetail.clear();

                    for (Produto p : products) {
                        xfind++;
                        // Each row gets the image URL built the same way as in proDetail, the name
                        // with the price as "name - $price", the code and the stock.
                        pageList.add(new proEditItem(
                                "https://www.store.example/" + Databasehelper.empresaid + "/images/" + p.getItem() + "500.jpg",
                                p.getItem() + " - $" + p.getPreco(),
                                p.getCod(),
                                p.getEstoque()
                        ));
                        GlobalData.prodetail.add(p);
                    }

                    // Only now is the shown list replaced; until then the old rows stay in place.
                    mExampleList = pageList;
                    buildRecyclerView();  // 刷新列表

                    // menu is set in onCreateOptionsMenu; a response that comes before the
                    // options menu exists leaves its title alone.
                    MenuItem item = menu == null ? null : menu.findItem(R.id.EditQuanti);
                    // With one page or fewer the pager is hidden and tpage is left unchanged.
                    if (totalPages > 1) {
                        btndown.setVisibility(View.VISIBLE);
                        tpage.setVisibility(View.VISIBLE);
                        btnup.setVisibility(View.VISIBLE);
                        tpage.setText(x + "/" + totalPages);
                    } else {
                        btndown.setVisibility(View.GONE);
                        tpage.setVisibility(View.GONE);
                        btnup.setVisibility(View.GONE);
                    }
                    if (item != null) item.setTitle("find:" + totalPages + " pages");

                } else {
                    // Any unsuccessful status or a missing body takes this branch, not only a
                    // rejected token; Login opens on top of this screen.
                    Log.e("查找产品", "失败，状态码: " + response.code());
                    // A rejected token opens Login with a token-expired message.
                    Toast.makeText(getApplicationContext(), "token ja expira ,por favor login outra vez!", Toast.LENGTH_LONG).show();
                    Intent login = new Intent(getApplicationContext(), Login.class);
                    startActivity(login);
                }
            }

            @Override
            public void onFailure(Call<GetProNamebyitemResponse> call, Throwable t) {
                Log.e("查找产品", "网络失败: " + t.getMessage());
                // A network failure is shown, and the token is kept.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a fresh adapter over mExampleList and attaches it, which redraws the whole list.
     */
    public void buildRecyclerView() {

        // setHasFixedSize tells the RecyclerView its own size does not depend on the adapter's
        // content, so item changes need no relayout of the view itself.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new proEditAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);
        //******************* RECYCLERVIEW 接口 *********************
        mAdapter.setOnItemClickListener(new proEditAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //모든 Recycler View item 의 이벤트 처리
                String codx = getItemNow(position);

                // A tapped row opens proUpdate with its product code.
                Intent proUpdate1 = new Intent(getApplicationContext(),proUpdate.class);

                Bundle extras = new Bundle();
                extras.putString("proUpdateCod", codx);
                proUpdate1.putExtras(extras);
                startActivity(proUpdate1);

            }

            @Override
            public void onDeleteClick(int position) {
                // The code, name and row are read before the dialog opens. The row is looked up
                // again after the delete succeeds, as the list may have changed meanwhile.
                String cod =getItemNow(position);
                String namepro =getNamePro(position);
                proEditItem deleted = mExampleList.get(position);

                // 删除确认对话框
                final CharSequence[] options = {"DELETE", "NO"};

                AlertDialog.Builder builder = new AlertDialog.Builder(proEdit.this);
                builder.setTitle("QUER DELETE "+namepro);

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in options, so 0 is "DELETE"; choosing "NO" only
                        // closes the dialog.
                        if (which ==0){
                            Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(System.getProperty("pfs.api.url", "https://www.store.example/"))
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();

                            ApiService apiService = retrofit.create(ApiService.class);

                            String token = "Bearer "+empresaConfirma.token;
                            // The delete is sent with the code read before the dialog opened, so
                            // it targets the row that was tapped even if the list was replaced
                            // meanwhile.
                            ProRequestMore productRequest = new ProRequestMore(Databasehelper.empresaid,Databasehelper.shujukux,cod);

                            Call<Void> call = apiService.deleteProduct(productRequest, token);

                            call.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response.isSuccessful()) {
                                        // 200 OK; a row no longer shown is left alone
                                        int now = mExampleList.indexOf(deleted);
                                        if (now >= 0) removeItem(now);
                                        Log.d("DELETE", "Success");
                                    } else {
                                        // On an error status the row stays and the user sees no
                                        // message; only the log records the status.
                                        Log.e("DELETE", "Error: " + response.code());
                                        Log.e("Token"," id:"+Databasehelper.empresaid+ " COD:"+cod);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Log.e("DELETE", "Failed: " + t.getMessage());
                                }
                            });

                        }
                    }
                });
                builder.show();
            }

            @Override
            public void estoqueLClick(int position) {
                // The stock text, code and name of the tapped row are passed to Estoquefendian as
                // string extras.
                String estoqueA = getEstoque(position);
                String cod =getItemNow(position);

                //    具体执行事件的地方
                Intent startIntent = new Intent(getApplicationContext(),Estoquefendian.class);

                Bundle extras = new Bundle();
                extras.putString("estoquefendianCod", cod);
                extras.putString("estoquefendianEstoqueA", estoqueA);
                extras.putString("estoquefendianproname", getNamePro(position));
                startIntent.putExtras(extras);

                startActivity(startIntent);
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.proeditmenu2, menu);
        // Kept so createExampleList can put the page count in the EditQuanti title.
        this.menu = menu;
        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // EditQuanti is consumed with no action; its title only displays the page count.
            case R.id.EditQuanti:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
