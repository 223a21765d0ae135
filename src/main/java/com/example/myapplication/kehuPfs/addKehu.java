/*
 * Form for adding a customer under the stored company id. Saving rejects an empty or repeated
 * name. Otherwise it passes the five fields, the company id and an empty last value to
 * dbPFSkehu.addKehu, and on success clears the form so another customer can be entered; the back
 * image closes the screen.
 */
package com.example.myapplication.kehuPfs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.Databasehelper;
import com.example.myapplication.R;
import com.example.myapplication.dbPFSkehu;

public class addKehu extends AppCompatActivity {

    String empresaid;
    EditText name,tel,movel,email,nif;
    Button addkehu;
    ImageView goback;
    Databasehelper dh;
    /**
     * Created with the activity instance, before onCreate runs, and reused for every duplicate
     * check and insert.
     */
    dbPFSkehu dp=new dbPFSkehu();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_kehu);

        addkehu=(Button)findViewById(R.id.oksave);
        goback=(ImageView)findViewById(R.id.goback);
        name=(EditText)findViewById(R.id.kehuname);
        tel=(EditText)findViewById(R.id.kehutel);
        movel=(EditText)findViewById(R.id.kehumovel);
        email=(EditText)findViewById(R.id.kehuemail);
        nif=(EditText)findViewById(R.id.kehunif);
        dh=new Databasehelper(this);
        dh.empresaidGet();
        // Copied once from the static field after empresaidGet; a company chosen later is not seen
        // here until the activity is created again.
        empresaid=Databasehelper.empresaid;


        addkehu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The || short-circuits, so an empty name is rejected without the duplicate
                // lookup; the name is not trimmed, so a name made only of spaces passes the empty
                // check.
                if(name.getText().toString().isEmpty()||dp.isnameChongfu(name.getText().toString(),empresaid))
                {
                    Toast.makeText(getApplication(),"O nome não pode estar vazio ou repetido!",Toast.LENGTH_SHORT).show();
                }
                else if(dp.addKehu(name.getText().toString(),tel.getText().toString(),movel.getText().toString(),email.getText().toString(),nif.getText().toString(),empresaid,""))
                {
                    //清空内容
                    Toast.makeText(getApplication(),"you have add cliente sucesso!",Toast.LENGTH_SHORT).show();
                    name.setText("");tel.setText("");movel.setText("");email.setText("");nif.setText("");
                }
                else Toast.makeText(getApplication(),"add cliente erro!",Toast.LENGTH_LONG).show();
            }
        });

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
