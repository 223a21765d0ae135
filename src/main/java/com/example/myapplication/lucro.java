/*
 * Ranks the shop's items by profit for the current year or the current month, and lists them with
 * an image, a total and a rank. Profit is the sum of quanti × (preco − jinjia) over receipt rows
 * that were not returned. onCreate starts a yifutest task at once. The button reruns it in yearly
 * mode and the date picker reruns it in monthly mode, with the choice passed through the shared
 * isano flag. The task reads rows over JDBC off the main thread, and onPostExecute swaps
 * mExampleList and rebuilds the RecyclerView; tapping a row opens lucroB with that item's name.
 */
package com.example.myapplication;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.kaishiAdapter;
import com.example.myapplication.ViewHolder.kaishiItem;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class lucro extends AppCompatActivity implements DatePickerDialog.OnDateSetListener   {
    Databasehelper dbHelper;
    String empresaid;
    ProgressBar progressBar;
    dbstringPFS db=new dbstringPFS();
    private ArrayList<kaishiItem> mExampleList;
    private RecyclerView mRecyclerView;
    private kaishiAdapter mAdapter;

    yuyan language;

    Button btn;
    ImageView pict;

    /**
     * true selects the yearly query and false the monthly one; the task reads it when it runs, so
     * it must be set before execute.
     */
    boolean isano=true;
    /**
     * Year of the last query that completed without an exception.
     */
    String nianx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucro);

        dbHelper =new Databasehelper(this);
        dbHelper.empresaidGet();
        empresaid= Databasehelper.empresaid;
        language=new yuyan(this);


          pict=(ImageView) findViewById(R.id.picT);
        btn=(Button)findViewById(R.id.ano);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to yearly mode before the new task reads the flag.
                isano=true;
                yifutest task = new yifutest(lucro.this);
                task.execute(10);
            } });
        pict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "date picker");

            }
        });

        // The first load uses the field's initial value, so it always shows the yearly ranking.
        yifutest task = new yifutest(this);
        task.execute(10);
    }
    /**
     * position indexes mExampleList, the same list the adapter was built from, so it matches the
     * tapped row.
     */
    public String getNamePro(int position) {
        return mExampleList.get(position).getmName();
    }
    /**
     * This builds the same ranking as the background task, but it takes year, month and mode from
     * the caller. The list is reset first, so a failing query leaves it empty or partly filled, and
     * the error is shown in a toast.
     */
    public void createExampleList(String empresaidx, String nian, String yue,boolean isano) {        mExampleList = new ArrayList<>();
        try(Connection conn = db.connectionclass()){        // Connect to database; closed with its statement on every path
                // For example, a row with quanti 3, preco 10 and jinjia 7 adds 9 to that item's
                // total. Rows with retorna other than 0 are left out.
                String sql="SELECT recibodetail.item,sum(quanti* (produto.preco-produto.jinjia)) as 'total'  FROM " +
                        "  recibodetail inner join  produto on recibodetail.item=produto.item   and recibodetail.empresaid=? AND " +
                        "recibodetail.empresaid=PRODUTO.empresaid and year(shijian)=? and month(shijian)=? and retorna=0 " +
                        "  GROUP BY recibodetail.item  order by total desc";

                // The yearly query drops the month condition, so it has two placeholders instead
                // of three.
                if(isano){
                    sql="SELECT recibodetail.item,sum(quanti"+
                            "* (produto.preco-produto.jinjia)) as 'total'  FROM [recibodetail] "+
                            " inner join produto on recibodetail.item=produto.item   "+
                            "and recibodetail.empresaid=? AND recibodetail.empresaid=PRODUTO.empresaid and year(shijian)=? "+
                            " and retorna=0   GROUP BY recibodetail.item  order by total desc";
                }

                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, empresaidx);
                stmt.setString(2, nian);
                // only the monthly query filters by month
                if(!isano){
                    stmt.setString(3, yue);
                }
                ResultSet rs=stmt.executeQuery();
                // Rows arrive in descending order of total, so x is the rank: the highest total
                // gets 1 and the next gets 2.
                int x=1;
                while (rs.next())   {
                    String item= rs.getString("item");
                    String total= rs.getString("total");

                    if(language.getYuyan().equals("中文")){
                        // The image URL is the shop's image folder plus the item name and 500.jpg.
                        // The last label shows nian-yue in both modes.
                        mExampleList.add(new kaishiItem("http://www.store.example/"+empresaidx+"/images/"+item+"500.jpg", item,"利润额:"+total, "销量排名:"+x+"\n"+nian +"-"+ yue));
                    }
                    else{
                        mExampleList.add(new kaishiItem("http://www.store.example/"+empresaidx+"/images/"+item+"500.jpg", item,"Total lucro:"+total, "Rank:"+x+"\n"+nian +"-"+ yue));
                    }

                    x++;
                }
                rs.close();
                stmt.close();
                conn.close();
                nianx=nian;
            } catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
            }
    }
    /**
     * Makes a new adapter over the current mExampleList on each call, so it must run after the
     * list is replaced. Tapping a row opens lucroB with the row's name as "proname".
     */
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.kaishirecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new kaishiAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new kaishiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                String name=getNamePro(position);
                Intent proDetail= new Intent(getApplicationContext(), lucroB.class);
                Bundle extras= new Bundle();
                extras.putString("proname",name);
                proDetail.putExtras(extras);
                startActivity(proDetail);

            }

            @Override
            public void onDeleteClick(int position) {
            }
        });
    }

    /**
     * Holds the activity through a WeakReference so a pending task does not keep a closed activity
     * alive. Every use checks for null, and the UI-thread callbacks also check isFinishing before
     * touching views. The rows are read into the task's own list, which replaces the shown one only
     * in onPostExecute.
     */
    private static class yifutest extends AsyncTask<Integer, Integer, String> {
        private WeakReference<lucro> activityWeakReference;

        yifutest(lucro activity) {
            activityWeakReference = new WeakReference<lucro>(activity);
        }

        int xx=0;
        /**
         * Filled only in the background and handed to the activity in onPostExecute, so the shown
         * list never changes while the query is running.
         */
        ArrayList<kaishiItem> lista = new ArrayList<>();
        @Override

        protected String doInBackground(Integer... integers) {

            lucro activity = activityWeakReference.get();
            if (activity == null) return "finished";


            SimpleDateFormat nianx=new SimpleDateFormat("yyyy", Locale.US);
            SimpleDateFormat yuex=new SimpleDateFormat("MM", Locale.US);
            SimpleDateFormat rix=new SimpleDateFormat("dd");
            SimpleDateFormat datex=new SimpleDateFormat("yyyy-MM-dd");

            Calendar c=Calendar.getInstance();
            // Year and month come from today's date as four and two digits; for example, month 3
            // becomes 03.
            String nian=nianx.format(c.getTime());
            String yue=yuex.format(c.getTime());

            // The rows go to the task's own list, so a failed query shows an empty list.

            try(Connection conn = activity.db.connectionclass()){        // Connect to database; closed with its statement on every path
                String sql="";
                if(activity.isano){
                    sql="SELECT recibodetail.item,sum(quanti"+
                            "* (produto.preco-produto.jinjia)) as 'total'  FROM [recibodetail] "+
                            " inner join produto on recibodetail.item=produto.item   "+
                            "and recibodetail.empresaid=? AND recibodetail.empresaid=PRODUTO.empresaid and year(shijian)=? "+
                         " and retorna=0   GROUP BY recibodetail.item  order by total desc";
                }else {
                    sql="SELECT recibodetail.item,sum(quanti* (produto.preco-produto.jinjia)) as 'total'  FROM " +
                            "  recibodetail inner join  produto on recibodetail.item=produto.item " +
                            "  and recibodetail.empresaid=? AND recibodetail.empresaid=PRODUTO.empresaid" +
                            " and year(shijian)=? and month(shijian)=?" +
                            " and retorna=0 " +
                            "  GROUP BY recibodetail.item  order by total desc";
                }
                PreparedStatement stmt = conn.prepareStatement(sql);
                // Both queries bind empresaid first and the year second; only the monthly SQL has
                // a third placeholder.
                stmt.setString(1, activity.empresaid);
                stmt.setString(2, nian);
                // only the monthly query filters by month
                if(!activity.isano){
                    stmt.setString(3, yue);
                }
                ResultSet rs=stmt.executeQuery();
                int x=1;
                while (rs.next())   {
                    String item= rs.getString("item");
                    String total= rs.getString("total");

                    if(activity.language.getYuyan().equals("中文")){
                        lista.add(new kaishiItem("http://www.store.example/"+activity.empresaid+"/images/"+item+"500.jpg", item,"利润额:"+total, "销量排名:"+x+"\n"+nian +"-"+ yue));
                    }
                    else{
                        lista.add(new kaishiItem("http://www.store.example/"+activity.empresaid+"/images/"+item+"500.jpg", item,"Total lucro:"+total, "Rank:"+x+"\n"+nian +"-"+ yue));
                    }

                    x++;
                    // Reports the next rank, so after n rows the progress value is n+1.
                    publishProgress(x);
                }
                rs.close();
                stmt.close();
                conn.close();
                // Written from the background thread; the activity field keeps the year that was
                // last queried.
                activity.nianx=nian;
            } catch (Exception ex){
                // The exception text becomes the result, and rows read before the error stay in
                // lista.
                return ex.toString();
            }
            // onPostExecute shows any other string, an error, in a toast.
            return "finished";
        }

        @Override

        protected void  onPreExecute() {
            super.onPreExecute();

            lucro activity = activityWeakReference.get();

            // The bar is shown only while the activity still exists and is not closing.
            if (activity != null && !activity.isFinishing()) {
                activity.progressBar.setVisibility(View.VISIBLE);

            }
        }






        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            lucro activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                // The task's list replaces the old one and buildRecyclerView makes a fresh adapter
                // for it, so rows from an earlier task are dropped.
                activity.mExampleList = lista;
                activity.buildRecyclerView();
                if (!"finished".equals(s)) Toast.makeText(activity.getApplicationContext(),s,Toast.LENGTH_LONG).show();
                activity.progressBar.setVisibility(View.INVISIBLE);

            }


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            lucro activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.progressBar.setProgress(values[0]);
            }
        }
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
             // Only the mode changes: the chosen year, month and day are not read, so the task
             // queries the current month.
             isano=false;
            yifutest task = new yifutest(this);
            task.execute(10);
}


}
