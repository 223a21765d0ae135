/*
 * Logs a user in with a four-digit code sent by email. On start it loads the registered address
 * for the current local account into the field. The send button stores a fresh code against that
 * address and mails it through SMTP on a background task. Only a successful send reveals the
 * second panel with the code field and login button. Logging in checks the typed code against the
 * stored one, saves the account into the local database, replaces the code and opens
 * SecondActivity.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;

import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailLogin extends AppCompatActivity {

    RelativeLayout r1,r2;
    EditText email,Vcod;
    Button oks,login;
    Databasehelper mydb;
    Dbstrings db = new Dbstrings();
    /**
     * Address captured when a code is sent. The login check uses this value, not whatever is in
     * the field at login time, so a code has to be requested before logging in.
     */
    String emailx;
    yuyan y1;
    /**
     * Key returned by the local database's countGet, used to look up the registered email for this
     * account.
     */
    String countid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        mydb =new Databasehelper(this);
        y1 = new yuyan(this);
        r1 = (RelativeLayout)findViewById(R.id.R1);

        r2= (RelativeLayout)findViewById(R.id.R2);
        email = (EditText)findViewById(R.id.txtemail);
        Vcod = (EditText)findViewById(R.id.txtVerifyCod);
        oks = (Button)findViewById(R.id.oksend);
        login = (Button)findViewById(R.id.login);
        countid =mydb.countGet();
        // The code panel stays hidden until the OK button of the send-success dialog makes it
        // visible.
        r2.setVisibility(View.INVISIBLE);
        String emailget = db.getEmail(countid);
        // An address counts only if it contains "@"; otherwise the activity closes. finish() does
        // not return early, so the rest of onCreate still runs and the listeners are still
        // attached.
        if (emailget.contains("@") && !emailget.equals("")){
            email.setText(emailget);
        }
        else{
            finish();
            Toast.makeText(getApplicationContext()," nao tem email register",Toast.LENGTH_LONG).show();
        }
        oks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                emailx=email.getText().toString();
                // Empty input or input without "@" clears the field and puts focus back on it
                // instead of sending anything.
                if (emailx.isEmpty()||!emailx.contains("@")){
                    setTitle("email erro");
                    email.requestFocus();
                    email.setText("");
                }
                else{
                    Random r = new SecureRandom();
                    // nextInt(8999) yields 0..8998, so the code is 1000..9998 and always four
                    // digits: 0 gives 1000 and 8998 gives 9998.
                    int x = r.nextInt(8999)+1000;

                    // The code is stored before the mail goes out, so it is already valid even if
                    // the send later fails.
                    db.SaveVerifyCodKehuemail(emailx, String.valueOf(x));
                    sendemail("PFS verify Cod",String.valueOf(x),emailx);
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the address captured at send time against the typed code. A mismatch
                // clears the code field and focuses it so the user can retype.
                if(db.LoginKEHUemaileverifyCod(emailx,Vcod.getText().toString())){
                    setTitle("you login sucesso!");
                    // This call comes first because the next line reads db's id1, codigo1, name1,
                    // xempresaid1 and shujuku1 fields, which are expected to describe the matched
                    // account.
                    db.getinfofromCodandEmail(emailx,Vcod.getText().toString());
                    logoin(db.id1,db.codigo1,db.name1,db.xempresaid1,db.shujuku1);
                }
                else{
                    setTitle("fail");
                    Vcod.requestFocus();
                    Vcod.setText("");
                }
            }
        });
        // When the stored language setting is "中文", hints and button labels switch to Chinese.
        if (y1.getYuyan().equals("中文")) {
            email.setHint("请输入邮箱");
            Vcod.setHint("请输入验证码");
            oks.setText("生成验证码");
            login.setText("确定登录");
        }
    }
    /**
     * Stores the logged-in account locally and hands off to SecondActivity. The local table is
     * treated as holding one row: an empty table gets an insert, otherwise the row with key "1" is
     * overwritten. The points value from Mypoint is passed on as text. Any exception inside the
     * try block is shown as a toast, and SecondActivity is then not started.
     */
    public void logoin(String idx, String mima,String name,String xempresaid,String shujuku){

        float xxx=db.Mypoint(idx);
        String yyy=String.valueOf(xxx);
        try{
            Cursor res  =mydb.getAllData();
            if(res.getCount()==0){
                Boolean isinsert = mydb.insertData(idx,mima,name,xempresaid,shujuku);
                if(isinsert ==true){
                    Toast.makeText(EmailLogin.this,"Data Inserted",Toast.LENGTH_LONG).show();
                }
            }
            else{
                Boolean x =   mydb.updateData("1",idx, mima,name,xempresaid,shujuku);
            }
            // replace the used code so it cannot be used again
            Random r = new SecureRandom();
            int x = r.nextInt(8999)+1000;

            db.SaveVerifyCodKehuemail( emailx, String.valueOf(x));
            Intent startIntent = new Intent(getApplicationContext(), SecondActivity.class);
            Bundle extras = new Bundle();
            // Extras are a greeting made of "Oi:" plus the name, the points as text (12.5f becomes
            // "12.5"), and the account id.
            extras.putString("org.mentorschools.quicklauncher.something", "Oi:" + name);
            extras.putString("org.mentorschools.quicklauncher.something2",yyy);
            extras.putString("org.mentorschools.quicklauncher.something3",idx);
            startIntent.putExtras(extras);
            startActivity(startIntent);

        }catch (Exception e){
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
        }
    }

    private void init(){

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if( i == EditorInfo.IME_ACTION_SEARCH
                        || i == EditorInfo.IME_ACTION_DONE
                        || keyEvent != null && keyEvent.getAction() ==KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() ==KeyEvent.KEYCODE_ENTER){

                    String emailx = email.getText().toString();
                    Random x = new SecureRandom();
                    int j = x.nextInt(8999)+1000;
                    db.SaveVerifyCodKehuemail(emailx, String.valueOf(j));
                    sendemail("(NOREPLY)PFS verify Cod",String.valueOf(j),emailx);
                }
                return false;
            }
        });
    }



    /**
     * Builds an authenticated SMTP session with STARTTLS, taking host, port and password from
     * system properties when set and falling back to defaults otherwise (port 587). The message is
     * only composed here. Sending is handed to SendMail because Android does not allow network I/O
     * on the main thread. A recipient that fails to parse throws MessagingException, which is only
     * logged, so neither dialog nor toast appears.
     */
    private void sendemail(String subject, String cod, String tomail) {
        //Get properties object
        Properties props = new Properties();
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.host", System.getProperty("pfs.smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.port", System.getProperty("pfs.smtp.port", "587"));
        //get Session
        Session session = Session.getInstance(props,
                new Authenticator() {
                    // Called by the mail session when the server asks for credentials during the
                    // send.
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication("noreply@mail.example", System.getProperty("pfs.smtp.password", "YOUR_APP_PASSWORD"));
                    }
                });
        //compose message
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress("noreply@mail.example"));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(tomail));
            message.setSubject(subject);
            message.setText("Obrigado!" + "VerifyCod is:" + cod);
            //send message
            new SendMail().execute(message);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one message off the main thread. onPreExecute and onPostExecute run on the UI thread
     * before and after doInBackground. Only messages[0] is sent, and any further arguments are
     * ignored.
     */
    private class SendMail extends AsyncTask<Message, String, String> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate progress dialog. onPostExecute dismisses it whichever result comes
            // back.
            progressDialog = ProgressDialog.show(EmailLogin.this, "Por favor espera", "Sending email", true);
        }
        @Override
        protected String doInBackground(Message... messages) {
            try {
                Transport.send(messages[0]);
                // The result is a plain marker string that onPostExecute compares against
                // "Success".
                return "Success";
            } catch (MessagingException e) {
                e.printStackTrace();
                return "Error";
            }
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s.equals("Success")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EmailLogin.this);
                // The dialog can't be cancelled, so the only way out is the OK button, which is
                // also what reveals the code panel.
                builder.setCancelable(false);
                builder.setTitle(Html.fromHtml("<font color='#509324'> Success</font>"));
                builder.setMessage("Mail send successfully");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        r2.setVisibility(View.VISIBLE);
                    }
                });
                builder.show();
            } else {
                Toast.makeText(getApplicationContext(), "tem erro", Toast.LENGTH_SHORT).show();
            }
        }
    }
    }
