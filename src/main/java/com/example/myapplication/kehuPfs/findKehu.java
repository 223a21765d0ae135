/*
 * Searches the stored company's customers by part of their name and lists them. A tap on the
 * magnifier, or the keyboard's search, done or enter key, runs createExampleList, which queries
 * the kehu table over a JDBC connection from dbPFSkehu. buildRecyclerView then shows the results.
 * Tapping a row looks the customer up through dp.getinfofromVipcod and opens kehuEdit with the
 * details as extras; the plus image opens addKehu.
 */
package com.example.myapplication.kehuPfs;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.Databasehelper;
import com.example.myapplication.R;
import com.example.myapplication.dbPFSkehu;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class findKehu extends AppCompatActivity {
    EditText kehuitem;
    ImageView find,addmore;
    String empresaid;
    Databasehelper dh;

    private RecyclerView mRecyclerView;
    private kehuAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<kehuitem> mExampleList;

    dbPFSkehu dp=new dbPFSkehu();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_kehu);

        kehuitem=(EditText) findViewById(R.id.kehuitem);
        find=(ImageView)findViewById(R.id.ic_magnify);
        addmore=(ImageView)findViewById(R.id.addmoreKehu);
        dh=new Databasehelper(this);
        dh.empresaidGet();
        empresaid=Databasehelper.empresaid;


        // Must run after kehuitem is found above, since it attaches the editor listener to that
        // field.
        init();

        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so spaces around the typed text do not become part of the LIKE pattern.
                String itemx=kehuitem.getText().toString().trim();

                createExampleList(empresaid, itemx);

                buildRecyclerView();

            }
        });
        addmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addmore = new Intent(getApplication(), addKehu.class);
                startActivity(addmore);
            }
        });
    }
    private void init() {
        kehuitem.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the enter key counts only on its ACTION_DOWN event
                // when event is non-null, while the search and done actions need no event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    String itemx=kehuitem.getText().toString().trim();
                    createExampleList(empresaid, itemx);
                    buildRecyclerView();
                }
                // Returning false leaves the action unhandled, so the system's default handling of
                // the key still runs.
                return false;
            }
        });
    }


    /**
     * The query runs on the calling thread, here the UI thread. Any exception is shown in a toast,
     * and the list keeps only the rows read before it, or none if the connection fails.
     */
    public void createExampleList(String empresaidx, String itemx) {


        mExampleList = new ArrayList<>();
        String name ,vipcod,vipdata,vipend,picpath;
        int x=0;
        try {
            Connection conn = dp.connectionclass();
            // isnull turns NULL values in the four wrapped columns into empty strings, so those
            // reads never return null; a missing picture gives a URL ending in /images/.
            String sql="select  name,isnull(vipcod,'')as vipcod,isnull(vipdata,'')as vipdata,isnull(vipend,'')as vipend,"
                    +" isnull(picpath,'')as picpath from kehu where empresaid=? and name like ? order by name asc ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, empresaidx);
            // The text is bound as a parameter and wrapped in %, so ana matches any name that
            // contains it, and an empty search matches every non-null name; a % or _ typed by the
            // user still acts as a wildcard.
            stmt.setString(2, "%"+itemx+"%");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                name=rs.getString("name");
                vipcod=rs.getString("vipcod");
                vipdata=rs.getString("vipdata");
                vipend=rs.getString("vipend");
                picpath=rs.getString("picpath");
                // The picture URL joins the company id and picpath; for example, company 7 with
                // picpath a.jpg gives a path ending in 7/images/a.jpg.
                mExampleList.add(new kehuitem("http://api.shop.example/"+empresaidx+"/images/"+picpath,name,vipcod,vipdata,vipend));
                x++;
            }


            rs.close();
            stmt.close();
            conn.close();

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

    }

    public String getItemNow(int position) {
        // Reads getText2 of the item at that position in the list built by the last search, the
        // same list the adapter was built from.
        return mExampleList.get(position).getText2();
    }


    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.kehuPFSrecyclerView);
        mRecyclerView.setHasFixedSize(true);
        // Each search makes a new adapter and sets its click listener again, instead of updating
        // the old adapter.
        mAdapter = new kehuAdapter(mExampleList,this);


        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new kehuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String vipcod=getItemNow(position);
                // Only when the lookup returns true are dp's kehuid, kehuname, kehutel, kehumovel
                // and picpath read, right after the call; on false the tap does nothing.
                if(dp.getinfofromVipcod(vipcod,empresaid))
                {
                    Intent kehuedit = new Intent(getApplicationContext(), kehuEdit.class);
                    Bundle extras=new Bundle();
                    extras.putString("empresaid",empresaid);
                    extras.putString("kehuid",dp.kehuid);
                    extras.putString("kehuname",dp.kehuname);
                    extras.putString("kehutel",dp.kehutel);
                    extras.putString("kehumovel",dp.kehumovel);
                    extras.putString("picpath",dp.picpath);
                    kehuedit.putExtras(extras);
                    startActivity(kehuedit);
                }

            }

            @Override
            public void onDeleteClick(int position) {

            }
        });



    }




}
