/*
 * Shows the account last signed in with Google Sign-In, with email requested. When such an account
 * exists, its display name and email fill the name view and its photo is loaded with Picasso,
 * cropped to fill the image view. The logout button signs out through the same client. Only when
 * that task completes does it close this screen and open MainActivity.
 */
package com.example.myapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;

public class facebookL extends AppCompatActivity {

    TextView name;
    ImageView facepic;
    GoogleSignInOptions  GSO;
    GoogleSignInClient GSC;
    Button logOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_l);

        facepic=findViewById(R.id.picface);
        name=findViewById(R.id.name);
        logOut=findViewById(R.id.logout);

        GSO=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        GSC = GoogleSignIn.getClient(this,GSO);

        // Returns null when no one is signed in, which leaves the views as laid out.
        GoogleSignInAccount acct=GoogleSignIn.getLastSignedInAccount(this);

        if(acct!=null){

            String pername = acct.getDisplayName();
            String email = acct.getEmail();
            Uri picurl= acct.getPhotoUrl();
            name.setText(pername+" "+email);
            Picasso.get().load(picurl).fit().centerCrop().into(facepic);

        }

        logOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });
    }

    /**
     * GSC is set in onCreate, so this works only after onCreate has run. finish runs in the
     * completion listener whether sign-out succeeded or failed.
     */
    void signOut(){
        GSC.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                finish();
                startActivity(new Intent(facebookL.this,MainActivity.class));
            }
        });
    }
}
