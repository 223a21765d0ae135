/*
 * Looks up one product by company id and item name, then fills the three text views and loads its
 * image. The query runs in onCreate on the main thread. With no matching row, the views keep their
 * layout texts. A failure inside the try, such as a null connection, is caught silently.
 */
package com.example.myapplication;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * One product of Kaishi's public list: the company id and item name come in
 * "pfsprodetailempresaid" and "pfsprodetailproname", and the product is read as Kaishi reads its
 * list.
 */
public class PFSprodetail extends AppCompatActivity {
    Dbstrings db = new Dbstrings();
    TextView itemx, detailx, precox;
    ImageView imagex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pfsprodetail);
        itemx = (TextView) findViewById(R.id.pfsProItem);
        detailx = (TextView) findViewById(R.id.pfsProDetail);
        precox = (TextView) findViewById(R.id.pfsProPreco);
        imagex = (ImageView) findViewById(R.id.pfsProImage);

        Bundle extras = getIntent().getExtras();
        String empresaidx = extras.getString("pfsprodetailempresaid");
        String proname = extras.getString("pfsprodetailproname");
        setTitle(proname);
        try {
            Connection conn = db.connectionclass();
            // Matching is by item name, not by code. If two products in one company share a name,
            // whichever row comes first is shown.
            String sql = "SELECT item,detail,preco from produto where empresaid=? and item=? ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, empresaidx);
            stmt.setString(2, proname);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                String item = rs.getString("item");
                itemx.setText(item);
                detailx.setText("Descripção:" + rs.getString("detail"));
                precox.setText("$" + rs.getString("preco"));
                // The image address joins the company id, "images" and the item name plus
                // "500.jpg"; company 12 and item "Arroz" give .../12/images/Arroz500.jpg. Picasso
                // loads it in the background.
                Picasso.get().load(Uri.parse("http://www.store.example/" + empresaidx + "/images/" + item + "500.jpg")).into(imagex);
            }
            rs.close();
            stmt.close();
            conn.close();
        } catch (Exception ex) {

        }
    }
}
