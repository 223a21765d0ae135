/*
 * Shows one item's sold quantity per year, for the item named by the "proname" extra. Tapping a
 * year row draws a bar chart of that year's quantity per month. Both queries combine recibodetail
 * and Lrecibodetail with union all, keep only rows with retorna 0 and filter by the shop's
 * empresaid. onCreate loads the yearly list on the main thread and builds the RecyclerView. Each
 * tap runs show, which queries again and replaces the chart data.
 */
package com.example.myapplication;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.kehuPointAdapter;
import com.example.myapplication.ViewHolder.kehuPointItem;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class lucroB extends AppCompatActivity  {
    Databasehelper dbHelper;
    String empresaid;
    String proname;
    dbstringPFS dbpfs=new dbstringPFS();
    private ArrayList<kehuPointItem> mExampleList;
    private RecyclerView mRecyclerView;
    private kehuPointAdapter mAdapter;
    BarChart barChart;
    yuyan language;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lucro_b);
        dbHelper =new Databasehelper(this);
        dbHelper.empresaidGet();
        // The shop id comes from the static field read after empresaidGet, and both queries use
        // it.
        empresaid= Databasehelper.empresaid;
        language=new yuyan(this);
        barChart=(BarChart)findViewById(R.id.barChart);
        // Without the extra, proname stays null and is still passed to the query.
        if (getIntent().hasExtra("proname")) {
            Bundle extras= getIntent().getExtras();

            proname=extras.getString("proname");
        }

        createExampleList(empresaid,proname);
        buildRecyclerView();

        if(language.getYuyan().equals("中文")){
            setTitle("销售数量分析");
        }
        else{
            setTitle("Análise do volume de vendas");
        }
    }
    public String getyear(int position) {
        return mExampleList.get(position).getshijian();
    }
    public void createExampleList(String empresaid,String proname) {
        mExampleList = new ArrayList<>();

        try(Connection conn = dbpfs.connectionclass()){        // Connect to database; closed with its statement on every path

            // union all keeps every row from both tables, so a year with 5 sold in recibodetail
            // and 2 in Lrecibodetail totals 7. Years are listed newest first.
            String sql="select year(shijian) as 'year',sum(quanti) as 'total'  from " +
                    " (select * from  [recibodetail] where empresaid=? and item=? and retorna=0 " +
                    "union all " +
                    "   select * from  [Lrecibodetail] where empresaid=? and item=? and retorna=0) x " +
                    " group by year(shijian)  order by year(shijian) desc";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // Each half of the union has its own filter, so empresaid and proname are bound twice,
            // at positions 1–2 and 3–4.
            stmt.setString(1, empresaid);
            stmt.setString(2, proname);
            stmt.setString(3, empresaid);
            stmt.setString(4, proname);
            ResultSet rs=stmt.executeQuery();

            while (rs.next())   {
                String year= rs.getString("year");
                String total= rs.getString("total");

                if(language.getYuyan().equals("中文")){
                    // The year is passed as the first field and the quantity label as the third;
                    // the second field is left empty.
                    mExampleList.add(new kehuPointItem(year,"","销量: "+total,proname));
                }else{
                    mExampleList.add(new kehuPointItem(year,"","Volume de vendas: "+total,proname));
                }
            }
            rs.close();
            stmt.close();
            conn.close();
        } catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }
    }
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.kehurecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new kehuPointAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new kehuPointAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The tapped row's year decides which year show charts.
                String name=getyear(position);
                show(name);
            }
            @Override
            public void onDeleteClick(int position) {
            }
        });
    }
    private void show(String nian) {

        ArrayList<BarEntry> visitor = new ArrayList<>();
        try(Connection conn = dbpfs.connectionclass()){        // Connect to database; closed with its statement on every path
            // Returned rows are left out, as in the yearly list.
            String sql=" select Month(shijian) as 'Month',sum(quanti) as 'total'  from " +
                    "(select * from  [recibodetail] where empresaid=? and item=? and year(shijian)=? and retorna=0 " +
                    "union all" +
                    " select * from  [Lrecibodetail] where empresaid=? and item=? and year(shijian)=? and retorna=0)  x " +
                    " group by Month(shijian)  order by Month(shijian) desc";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // Positions 1–3 and 4–6 bind the same shop, item and year for the two halves of the
            // union.
            stmt.setString(1, empresaid);
            stmt.setString(2, proname);
            stmt.setString(3, nian);
            stmt.setString(4, empresaid);
            stmt.setString(5, proname);
            stmt.setString(6, nian);
            ResultSet rs=stmt.executeQuery();
            while (rs.next()){
                // The month number (1–12) is the bar's x position and the summed quantity its
                // height. A null column makes parseInt or parseFloat throw, which ends the loop
                // with only the entries read so far and shows the error in a toast.
                Integer yei= Integer.parseInt(rs.getString("Month"));
                float visitCount= Float.parseFloat(rs.getString("total"));
                visitor.add(new BarEntry(yei, visitCount));
            }
            rs.close();
            stmt.close();
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
        }

        // The chart is built even when the query failed, using whatever entries were read,
        // possibly none.
        BarDataSet barDataSet=new BarDataSet(visitor,"Total Month");
        barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(16);

        BarData barData=new BarData(barDataSet);
        // setData replaces the previous year's chart, and animateY draws the bars rising over 2000
        // ms.
        barChart.setData(barData);
        if(language.getYuyan().equals("中文")){
            barChart.getDescription().setText("月销量 "+nian);
        }else{
            barChart.getDescription().setText("Month Volume de vendas de "+nian);
        }

        barChart.animateY(2000);
    }
}
