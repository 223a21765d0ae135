/*
 * Reads three values from its starting intent and shows two of them, keeping the customer id for
 * the settings button. The id is forwarded under a different key, the greeting key with " ID"
 * appended, so setUpActivity must read that exact key.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown after the e-mail login: the greeting and the customer's points that EmailLogin passes, and
 * a button to the customer's settings (setUpActivity) for the passed id.
 */
public class SecondActivity extends AppCompatActivity {
    String idCliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        setTitle("PFS");
        Bundle extras = getIntent().getExtras();
        // Held in a field so the click listener can pass it on after onCreate returns.
        idCliente = extras.getString("org.mentorschools.quicklauncher.something3");
        ((TextView) findViewById(R.id.secondGreeting)).setText(extras.getString("org.mentorschools.quicklauncher.something"));
        ((TextView) findViewById(R.id.secondPoints)).setText("Point: " + extras.getString("org.mentorschools.quicklauncher.something2"));

        Button setup = (Button) findViewById(R.id.secondSetup);
        setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(getApplicationContext(), setUpActivity.class);
                // This key contains a space and the suffix " ID", unlike the keys read above.
                startIntent.putExtra("org.mentorschools.quicklauncher.something ID", idCliente);
                startActivity(startIntent);
            }
        });
    }
}
