package com.example.myapplication;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Started from Kaishi (the logo); nothing says what it shows, so it is only a titled screen.
 */
public class PFS extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pfs);
        setTitle("PFS");
    }
}
