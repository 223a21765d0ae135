/*
 * Start-up screen that checks the local database and then opens empresaConfirma. With no stored
 * rows it plays the logo and splash animations and switches after a 1.5 second delay. With stored
 * rows it loads the company id at once and switches without animation.
 */
package com.example.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.ViewHolder.empresaConfirma;

public class piantou extends AppCompatActivity {

    TextView textView6,textView7;

    Databasehelper mydb;

    //*****************  上下转换成新页面  ***********
    Animation top,bottom;
    ImageView logoImage,splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_piantou);

        logoImage = (ImageView) findViewById(R.id.ptlogo);
        splashImage = (ImageView)findViewById(R.id.imageView3) ;
        textView6 = (TextView) findViewById(R.id.textView6);
        textView7 = (TextView) findViewById(R.id.textView7);

        mydb=new Databasehelper(this);

        //***************  search table have data or not ****************
        Cursor res = mydb.getAllData();
        // An empty result from getAllData is treated as a first run and takes the animated path.
        if( res.getCount()==0) {
            top= AnimationUtils.loadAnimation(this,R.anim.top);
            bottom = AnimationUtils.loadAnimation(this,R.anim.bottom_ani);

            logoImage.setAnimation(top);
            splashImage.setAnimation(bottom);

            // Handler() binds to the looper of the thread running onCreate, so the switch after
            // 1500 ms runs on the main thread; finishing removes this screen from the back stack.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent go=new Intent(getApplicationContext(), empresaConfirma.class);
                    startActivity(go);
                    piantou.this.finish();
                }
            },1500);
        }
        else{
            // empresaidGet is expected to fill the static Databasehelper.empresaid, which is
            // checked on the next line and read by later screens such as proDetail and proEdit.
            mydb.empresaidGet();

            if(Databasehelper.empresaid == null ){
                Intent intent = new Intent(getApplicationContext(), empresaConfirma.class);
                startActivity(intent);
                // Only this branch finishes the splash; when an id was found the splash stays in
                // the back stack below empresaConfirma.
                finish();
            }
            else {
                Intent intent = new Intent(getApplicationContext(), empresaConfirma.class);
                startActivity(intent);
            }
        }
        // The delayed task does not use the cursor, so closing it here does not depend on when the
        // switch happens.
        res.close();

    }
}
