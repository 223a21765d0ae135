/*
 * Lists history records for the current company 20 per page, filtered by a text search; unless the
 * switch is on, only rows with yiyue=0 are listed. showlast100 fills the list over a SQL
 * connection from dbstringPFS and counts the rows into xfind, and callers show the pager only when
 * that page is full. The page number lives only in the tpage text "current/total", which the
 * previous and next buttons parse and rewrite, wrapping at either end. Tapping a row passes its id
 * to historyUpdateyiyue and removes the row from the list.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class history extends AppCompatActivity {
    Button b1;
    ListView lv;
    ArrayList<String> arrayList;
    ArrayAdapter<String> adapter;
    Databasehelper db;
    EditText e1;
    dbstringPFS f1 = new dbstringPFS();
    TextView tpage;
    Button btndown, btnup;
    /**
     * Rows loaded by the last showlast100 call; 20 means a full page.
     */
    int xfind;
    String empresaid;
    Switch readall;
    /**
     * 1 shows every row and 0 only rows with yiyue=0; showlast100 reads it and it is passed to
     * historyfind.
     */
    int readallx = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        b1 = findViewById(R.id.bc2);
        lv =findViewById(R.id.txtLIST);
        e1 =  findViewById(R.id.txtChaxunhistory);
        btndown = findViewById(R.id.btnDown);
        btnup = findViewById(R.id.btnUp);
        tpage = findViewById(R.id.pall);
        readall = findViewById(R.id.unRead);
        arrayList = new ArrayList<>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayList);
        lv.setAdapter(adapter);
        db = new Databasehelper(this);
        // empresaidGet must run first so that the static Databasehelper.empresaid holds the
        // company id copied on the next line.
        db.empresaidGet();
        empresaid = Databasehelper.empresaid;

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Rows are built as "ID-content...", so the text before the first dash is the
                // record id: "57-..." gives "57". The row is then dropped locally without
                // reloading the page.
                String idfind = arrayList.get(i).split("-")[0];
                f1.historyUpdateyiyue(idfind);
                Toast.makeText(getApplicationContext(), "ja lei " + idfind, Toast.LENGTH_SHORT).show();
                arrayList.remove(i);
                adapter.notifyDataSetChanged();

            }
        });

        readall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling the switch reloads page 1 with the new filter and resets the pager; the
                // total page count comes from historyfind with the same search and filter.
                if (b) {
                    readallx=1;
                } else {
                    readallx = 0;
                }
                String itemx = e1.getText().toString().trim();
                showlast100(itemx, empresaid, 1);
                // A full page of 20 may have more pages after it, so the pager is shown; fewer
                // rows, such as 7, hide it because everything fits on page 1.
                if (xfind == 20) {
                    btndown.setVisibility(View.VISIBLE);
                    tpage.setVisibility(View.VISIBLE);
                    btnup.setVisibility(View.VISIBLE);
                    tpage.setText("1/" + f1.historyfind(empresaid, itemx,readallx));

                } else {
                    btndown.setVisibility(View.GONE);
                    tpage.setVisibility(View.GONE);
                    btnup.setVisibility(View.GONE);



                }

            }
        });


        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemx = e1.getText().toString().trim();
                showlast100(itemx, empresaid, 1);
                if (xfind == 20) {
                    btndown.setVisibility(View.VISIBLE);
                    tpage.setVisibility(View.VISIBLE);
                    btnup.setVisibility(View.VISIBLE);
                    tpage.setText("1/" + f1.historyfind(empresaid, itemx,readallx));

                } else {
                    btndown.setVisibility(View.GONE);
                    tpage.setVisibility(View.GONE);
                    btnup.setVisibility(View.GONE);
                }
            }
        });

        btndown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemx = e1.getText().toString().trim();
                // Previous page: from page 1 it wraps to the last, so "1/5" loads page 5 and shows
                // "5/5"; otherwise it loads pnow-1. tpage must already hold two integers, set by a
                // search.
                String[] xp = tpage.getText().toString().split("/");
                int pnow = Integer.parseInt(xp[0]);
                int pall = Integer.parseInt(xp[1]);
                if (pnow == 1) {
                    showlast100(itemx, empresaid, pall);
                    tpage.setText(pall + "/" + pall);

                } else {
                    showlast100(itemx, empresaid, pnow - 1);
                    tpage.setText(pnow - 1 + "/" + pall);

                }
            }
        });

        btnup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemx = e1.getText().toString().trim();
                String[] xp = tpage.getText().toString().split("/");
                int pnow = Integer.parseInt(xp[0]);
                int pall = Integer.parseInt(xp[1]);
                // Next page: from the last page it wraps to page 1, so "5/5" shows "1/5";
                // otherwise it loads pnow+1.
                if (pnow == pall) {
                    showlast100(itemx, empresaid, 1);
                    tpage.setText("1/" + pall);
                } else {
                    showlast100(itemx, empresaid, pnow + 1);
                    tpage.setText((pnow + 1) + "/" + pall);

                }
            }
        });


    }


    /**
     * Clears the list and xfind, then loads page x, newest id first, by skipping (x-1)*20 rows:
     * page 3 skips 40 and fetches the next 20. Any error is shown as a toast, and the list keeps
     * whatever rows were added before it.
     */
    private void showlast100(String item, String empresaid, int x) {
        PreparedStatement stmt;
        ResultSet rs;
        String sql;
        xfind = 0;
        arrayList.clear();
        try (Connection conn = f1.connectionclass()) { // closed with its statement on every path
            if (readallx == 1) {
                // Only x, an int, is joined into the SQL text; the search and company id stay
                // bound parameters.
                sql = "SELECT  ID,neirong,data,operador from history where  neirong like ? and empresaid=? order by id desc offset " + (x - 1) * 20 + " rows fetch next 20 rows only ";

            } else {
                sql = "SELECT  ID,neirong,data,operador from history where  neirong like ? and empresaid=? and yiyue=0 order by id desc offset " + (x - 1) * 20 + " rows fetch next 20 rows only ";
            }
            stmt = conn.prepareStatement(sql);
            // Wrapping the search in % matches any content that contains it, so an empty search
            // matches every row that has content.
            stmt.setString(1, "%" + item + "%");
            stmt.setString(2, empresaid);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String neirong = rs.getString("neirong");
                String shijian = rs.getString("data");
                String operador = rs.getString("operador");
                String ID = rs.getString("ID");
                arrayList.add(ID + "-" + neirong + "  " + shijian + "  operador:" + operador);
                adapter.notifyDataSetChanged();
                xfind++;


            }
            rs.close();
            stmt.close();
            conn.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }


    }
}
