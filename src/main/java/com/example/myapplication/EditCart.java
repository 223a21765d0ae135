/*
 * Edits the quantity of one cart row. The row is chosen by the cod extra that CardShow sends.
 * onCreate scans the cartDblocal rows for a matching cod and shows its name, quantity and cod, and
 * Picasso loads an image built from that row. The minus and plus buttons change only the text
 * field. OK checks the text, writes it to the store under the same cod, then starts a new CardShow
 * and closes this screen.
 */
package com.example.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.squareup.picasso.Picasso;

public class EditCart extends AppCompatActivity {
    cartDblocal cartDb;
    String codP,codPdb,nameP;
    EditText editquanti;
    String quantiPdb;
    String empresaid;
    TextView editCod;
    ImageView imageView;
    TextView editname;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cart);
        // The intent must carry "Editcartcod", which CardShow sets from the tapped row.
        Bundle extrasz = getIntent().getExtras();
        codP  = extrasz.getString("Editcartcod");
        editname=(TextView) findViewById(R.id.Editname);
        editCod=(TextView) findViewById(R.id.Editcod);
        editquanti=(EditText) findViewById(R.id.EditQuanti);
        imageView=(ImageView) findViewById(R.id.carteditImage);
        cartDb=new cartDblocal(EditCart.this);
        Cursor res = cartDb.getAllData();
        if (res.getCount() != 0) {
            // Every row is scanned, so if several rows share the cod the last match fills the
            // fields. If none match, the fields keep their layout values.
            while (res.moveToNext()) {
                codPdb=res.getString(res.getColumnIndex("cod"));
                if(codPdb.equals(codP)) {
                    quantiPdb=res.getString(res.getColumnIndex("quanti"));
                    nameP=res.getString(res.getColumnIndex("name"));
                    // Here empresaid is read from the cart row itself, not from the static in
                    // Databasehelper.
                    empresaid=res.getString(res.getColumnIndex("empresaid"));

                    editname.setText(nameP);
                    editquanti.setText(quantiPdb);
                    editCod.setText(codPdb);

                }
            }
        }
        res.close();
        // The image path uses whatever the matching row supplied for empresaid and nameP.
        Uri imgUri=Uri.parse("http://www.shop.example/"+empresaid+"/images/"+nameP+"500.jpg");
        Picasso.get().load(imgUri).into(imageView);
        editquanti=(EditText) findViewById(R.id.EditQuanti);
        Button jian=(Button) findViewById(R.id.Editjian);
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is parsed as a double, so "3" becomes "2.0". There is no lower
                // bound; an empty or non-numeric text is refused with a message.
                try {
                    Double x= new Double(Double.parseDouble((editquanti.getText().toString()))-1);
                    String finalresult = x.toString();
                    editquanti.setText(finalresult);
                } catch (NumberFormatException ex) {
                    Toast.makeText(getApplicationContext(), "Numero only", Toast.LENGTH_LONG).show();
                }
            }
        });
        Button jia=(Button) findViewById(R.id.Editjia);
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // As with minus, "2" becomes "3.0", with no upper bound.
                    Double x= new Double(Double.parseDouble((editquanti.getText().toString()))+1);
                    String finalresult = x.toString();
                    editquanti.setText(finalresult);
                } catch (NumberFormatException ex) {
                    Toast.makeText(getApplicationContext(), "Numero only", Toast.LENGTH_LONG).show();
                }
            }
        });
        Button btnok=(Button) findViewById(R.id.EditOK);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored unparsed once it parses as a number. CardShow parses it with
                // Double.parseDouble when it rebuilds the list.
                String quantiNew=editquanti.getText().toString();
                if (!Estoquefendian.isNumeric(quantiNew)) {
                    Toast.makeText(getApplicationContext(), "Numero only", Toast.LENGTH_LONG).show();
                    return;
                }
                // The update is keyed by the cod from the intent, the same value the scan above
                // matched against.
                cartDb.updateQuanti(codP,quantiNew);
                Intent cardshow = new Intent(getApplicationContext(), CardShow.class);
                // CardShow closed itself before opening this screen, so this new instance rereads
                // the store and recomputes its totals with the saved quantity.
                startActivity(cardshow);
                finish();
            }
        });
    }

}
