/*
 * Shows the current branch's tables, then starts BlueActivity with the tapped table's number as an
 * extra and closes itself. mesaGet builds the rows from the mesanum table, filtered by
 * Databasehelper.empresaid and empresaConfirma.fendianid. LojaSetting calls the same method, so
 * both screens list the same rows.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.empresaConfirma;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Lists the tables of this branch. A tap hands the table number back to BlueActivity as
 * "escolhemesa".
 */
public class MesaSelect extends AppCompatActivity {
    dbstringPFS dbpfs = new dbstringPFS();
    ListView mesaList;
    ArrayList<String> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesa_select);
        if (new yuyan(this).getYuyan().equals("中文")) {
            setTitle("选择桌号");
        } else {
            setTitle("Escolhe a mesa");
        }
        mesaList = (ListView) findViewById(R.id.mesaList);
        // Kept in a field so the click handler can read the tapped row's text by position.
        arrayList = mesaGet(dbpfs);
        mesaList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList));
        mesaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), BlueActivity.class);
                Bundle extras = new Bundle();
                // Only the number before the first slash is passed on, so "7/terraço" sends "7".
                extras.putString("escolhemesa", arrayList.get(position).split("/")[0]);
                intent.putExtras(extras);
                startActivity(intent);
                // Finishing removes this picker from the back stack.
                finish();
            }
        });
    }

    /**
     * The tables of this branch (empresaConfirma.fendianid) as "mesanum/descrip"; LojaSetting
     * lists the same.
     */
    public static ArrayList<String> mesaGet(dbstringPFS dbpfs) {
        // The list stays empty when the connection is null or the query throws, since the
        // exception is swallowed.
        ArrayList<String> list = new ArrayList<>();
        try {
            Connection con = dbpfs.connectionclass();
            if (con != null) {
                String query = "SELECT mesanum,descrip from mesanum where empresaid=? and fendianid=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, Databasehelper.empresaid);
                stmt.setString(2, empresaConfirma.fendianid);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    // String concatenation turns a null descrip into the text "null" in the row.
                    list.add(rs.getString("mesanum") + "/" + rs.getString("descrip"));
                }
                con.close();
                stmt.close();
            }
        } catch (Exception ex) {
        }
        return list;
    }
}
