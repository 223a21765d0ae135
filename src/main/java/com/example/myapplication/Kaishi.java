/*
 * Start screen that lists the web-visible products of one fixed company id and filters them by
 * name from a search box. onCreate lists products whose type matches "Systema de caixa", then init
 * hooks the search box to reload with an empty type filter and the typed text. Each reload
 * rebuilds the list and a fresh adapter. Tapping a product opens PFSprodetail with the same fixed
 * id and the item name. Four other views open the message, cart, PFS and MainActivity screens.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.kaishiAdapter;
import com.example.myapplication.ViewHolder.kaishiItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class Kaishi extends AppCompatActivity {

    private static final String TAG = "Kaishi";
    private static final int ERROR_DIALOG_REQUEST = 9001;
    Databasehelper dbHelper;
    TextView kaishi;
    EditText kaishiitem;
    ImageView count;
    /**
     * Each createExampleList call opens a connection from this source.
     */
    Dbstrings db = new Dbstrings();
    ImageView kaishilogo;

    //Data
    private RecyclerView mRecyclerView;
    private kaishiAdapter mAdapter;
    private ArrayList<kaishiItem> mExampleList;
    Button xiaoxi,pfscart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaishi);

        count = (ImageView) findViewById(R.id.kaishiAcount);
        kaishiitem = (EditText) findViewById(R.id.kaishiItem);
        kaishilogo = (ImageView) findViewById(R.id.kaishilogo);
        kaishi = (TextView) findViewById(R.id.kaishiFind);
        xiaoxi = (Button) findViewById(R.id.pfsMessage);
        xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PFSqq.class);
                startActivity(intent);
            }

        });
        pfscart = (Button) findViewById(R.id.pfscart);
        pfscart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PFScartshow.class);
                startActivity(intent);
            }

        });

        kaishilogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Kaishi.this, PFS.class);
                startActivity(intent);

            }
        });


        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainA = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainA);


            }
        });

        // The first load filters by type only; the empty item filter becomes "%%", which matches
        // any non-null item.
        createExampleList("201805231255450", "Systema de caixa", "");
        buildRecyclerView();
        init();
    }
    private void init() {

        kaishiitem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                {
                    // The search and done actions reload, and so does any key event whose action
                    // is ACTION_DOWN.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                            || (event != null && event.getAction() == KeyEvent.KEYCODE_ENTER)) {
                         // Empty text leaves both filters as "%%", so the search then lists every
                         // web product of the company whose type and name are not null.
                         String itemx = kaishiitem.getText().toString().trim();
                         createExampleList("201805231255450", "", itemx);
                         buildRecyclerView();



                    }
                    // Returning false marks the action as not consumed, so the editor's default
                    // handling still runs.
                    return false;
                }
                }});}

    /**
     * position indexes the list from the latest createExampleList call, the list the current
     * adapter was built on.
     */
    public String getNamePro(int position) {
        return mExampleList.get(position).getmName();

    }

    /**
     * Both filters are wrapped in "%…%", so they are substring matches. Only products with web=1
     * and hideprice=0 are listed, most "hot" first. Each image URL is built from the company id
     * and the item name followed by "500.jpg". On any exception the list stays as far as it was
     * filled and the error is shown.
     */
    public void createExampleList(String empresaidx, String tipo, String itemx) {
        mExampleList = new ArrayList<>();
        // Counts the rows added, for the "find:" label.
        int x = 0;
        try (Connection conn = db.connectionclass()) { // closed with its statement on every path
            String sql = "SELECT  item,detail,preco from produto where empresaid=? and tipo like ? and item like ? and web=1  and hideprice=0 order by hot desc ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, empresaidx);
            stmt.setString(2, "%" + tipo + "%");
            stmt.setString(3, "%" + itemx + "%");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String item = rs.getString("item");
                String detail = rs.getString("detail");
                String preco = rs.getString("preco");
                // Each item gets an image URL, a name, the detail with a "Descripção:" prefix and
                // the price with a "$" prefix.
                mExampleList.add(new kaishiItem("http://www.store.example/" + empresaidx + "/images/" + item + "500.jpg", item, "Descripção:" + detail, "$" + preco));
                x++;
            }

            rs.close();
            stmt.close();
            conn.close();
            // The label changes only after a full read; on an exception it keeps the previous
            // count.
            kaishi.setText("find:" + x);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.kaishirecyclerView);
        mRecyclerView.setHasFixedSize(true);
        // A new adapter on each call, over the freshly built list, so the click listener below is
        // attached again every time.
        mAdapter = new kaishiAdapter(mExampleList, this);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new kaishiAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                String name = getNamePro(position);
                Intent intent = new Intent(getApplicationContext(), PFSprodetail.class);
                Bundle extras = new Bundle();
                // The detail screen always gets the same fixed company id used for the list, plus
                // the tapped item's name.
                extras.putString("pfsprodetailempresaid", "201805231255450");
                extras.putString("pfsprodetailproname", name);
                intent.putExtras(extras);
                startActivity(intent);

            }


            @Override
            public void onDeleteClick(int position) {


            }
        });

    }
}
