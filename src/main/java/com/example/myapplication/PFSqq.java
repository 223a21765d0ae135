package com.example.myapplication;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Started from Kaishi (the message button); nothing says what it shows, so it is only a titled
 * screen.
 */
public class PFSqq extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pfsqq);
        setTitle("Mensagens");
    }
}
