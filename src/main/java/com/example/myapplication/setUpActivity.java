/*
 * Account settings screen for the client whose id arrives in the launching intent. On create it
 * fills the name field from the remote KEHU table, and a checkbox reveals a panel for sending a
 * store-link request through Dbstrings.SHENQING. The save button validates the two password fields
 * and updates password and name remotely through ChangePassword. Only after that succeeds does it
 * mirror the change into the local Databasehelper and open MainActivity. Both JDBC helpers run
 * directly on the thread that calls them.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class setUpActivity extends AppCompatActivity {
    /**
     * Shared by ChangePassword and myName, each of which reassigns it from
     * dbStrings.connectionclass() on every call.
     */
    Connection con;
    Dbstrings dbStrings = new Dbstrings();
     ConstraintLayout lojaPanel;
     CheckBox wantLoja;
      Button shenqing;
     EditText neirong;
     String idCliente;
     Databasehelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);

        Bundle extras = getIntent().getExtras();
        // The client id is the key for the name lookup, the store request, the remote update and
        // the local update below.
        idCliente=extras.getString("org.mentorschools.quicklauncher.something ID");
        mydb=new Databasehelper(this);

        TextView tv2 = findViewById(R.id.textView4);
        // editText3 is also the field the save button reads the new name from, so the name loaded
        // here is submitted unchanged unless the user edits it.
        TextView tv22 = findViewById(R.id.editText3);

         wantLoja = (CheckBox) findViewById(R.id.wantLoja);
        lojaPanel = (ConstraintLayout) findViewById(R.id.pp1);

        shenqing = (Button) findViewById(R.id.SHENQING);
        neirong = (EditText) findViewById(R.id.shenqingneirong);
        shenqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String neirongok= neirong.getText().toString();
                // The message sent is the id, a fixed Chinese phrase and then the typed text, with
                // "loja" as the third argument.
                dbStrings.SHENQING(idCliente,idCliente+" 申请关联商店，提交的内容："+neirongok,"loja");
                setTitle("申请成功，正在核实，请等待回复");
                // After one tap the button stays disabled, so this screen sends the request at
                // most once until the activity is recreated.
                shenqing.setEnabled(false);
            }
        });


        wantLoja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store panel is visible only while the box is checked and is removed from
                // layout (GONE) otherwise.
                if (wantLoja.isChecked() == true) {
                    lojaPanel.setVisibility(View.VISIBLE);
                } else {
                    lojaPanel.setVisibility(View.GONE);
                }
            }
        });

        tv2.setText(idCliente);
        // myName returns null when no row matches or the query fails.
        tv22.setText(myName(idCliente));


        Button btn2 = (Button) findViewById(R.id.button4);

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText editText5 = findViewById(R.id.editText5);
                String password = editText5.getText().toString();

                EditText editText6 = findViewById(R.id.editText6);
                String passwordRepeat = editText6.getText().toString();

                EditText editText3 = findViewById(R.id.editText3);
                String newName = editText3.getText().toString();

                // Only the password is checked for emptiness; an empty name is passed through to
                // the update.
                if(password.isEmpty()) {
                    setTitle("密码不能为空！");
                } else {
                // On a mismatch nothing is saved: the dialog is shown and focus goes back to the
                // first password field.
                if (!password.equals(passwordRepeat)) {
                    AlertDialog.Builder a_builder = new AlertDialog.Builder(setUpActivity.this);
                    a_builder.setMessage("password is not the same, you need input again")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert = a_builder.create();
                    alert.show();
                    editText5.requestFocus();

                } else if (ChangePassword(idCliente,password,newName)) {

                    // This branch runs only when ChangePassword reported that the remote UPDATE
                    // executed.
                    AlertDialog.Builder a_builder = new AlertDialog.Builder(setUpActivity.this);
                    a_builder.setMessage("you have change password sucesso!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alert = a_builder.create();
                    alert.show();

                    // The local copy is updated only after the remote update; a false result just
                    // skips the toast.
                    Boolean updated=mydb.updateDataNoempresaid("1",idCliente,password,newName);
                    if (updated){
                        Toast.makeText(setUpActivity.this,"本地数据已经更新", Toast.LENGTH_LONG).show();
                    }


                    // MainActivity is opened whatever the local update returned.
                    Intent startIntent=new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(startIntent);
                }

            }

            }
        });



    }

    /**
     * Returns true once the UPDATE has executed, even if no row had that ID, because the
     * affected-row count is ignored. A null connection falls through silently to false, and any
     * exception is shown as a toast and also yields false.
     */
    private boolean ChangePassword(String id,String newMima,String newName) {

        try {
            con = dbStrings.connectionclass();
            if (con == null) {
            } else {

                String query="Update KEHU set mima=?,NAME=?  where  ID=?   ";
                PreparedStatement stmt= con.prepareStatement(query);
                stmt.setString(1, newMima);
                stmt.setString(2, newName);
                stmt.setString(3, id);
                stmt.executeUpdate();

                con.close();
                stmt.close();
                return true;
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }
        return false;


    }

    /**
     * Looks up the name for an id in KEHU. It returns null when there is no connection, no
     * matching row or an exception (shown as a toast).
     */
    public String myName(String myID){


        try {
            con = dbStrings.connectionclass();
            if (con == null) {
            } else {

                String query="select name   from KEHU  where  ID=?   ";

                PreparedStatement stmt= con.prepareStatement(query);
                stmt.setString(1, myID);
                ResultSet rs = stmt.executeQuery();
                String ss=null;
                // Each row overwrites ss, so if several rows share the ID the last one read wins.
                while (rs.next()) {
                    ss=rs.getString("name");

                }
                con.close();
                stmt.close();
                return ss;
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }
        return null;


    }
}
