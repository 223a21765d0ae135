/*
 * Asks the sales API for twelve months of totals for the company and database kept in
 * Databasehelper, then draws one bar per returned entry. The call is asynchronous: show runs in
 * the callback, and the chart stays empty until then. The title and the chart description each
 * pick one of two texts by the language saved in yuyan.
 */
package com.example.myapplication;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.sales.DaySummaryApi;
import com.example.myapplication.sales.RetrofitHelper;
import com.example.myapplication.sales.VendaPorMesRequest;
import com.example.myapplication.sales.VendaPorMesResponse;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Income chart: the monthly sales totals of the last twelve months, one bar per month in the order
 * the server gives them.
 */
public class chartActivity extends AppCompatActivity {
    BarChart barChart;
    /**
     * Read twice, in onCreate for the title and in show for the description.
     */
    yuyan language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        barChart = (BarChart) findViewById(R.id.barChart);
        language = new yuyan(this);
        if (language.getYuyan().equals("中文")) {
            setTitle("收入图表分析");
        } else {
            setTitle("Gráfico de receitas");
        }

        VendaPorMesRequest request = new VendaPorMesRequest();
        request.Shujuku = Databasehelper.shujukux;
        request.Empresaid = Databasehelper.empresaid;
        // Asks for the twelve months the chart is meant to cover; the bars follow however many
        // entries come back.
        request.Months = 12;
        // RetrofitHelper shares one Retrofit instance, so create only builds the API proxy here.
        DaySummaryApi api = RetrofitHelper.getInstance().create(DaySummaryApi.class);
        // Retrofit on Android delivers these callbacks on the main thread, so show and the toasts
        // can touch views directly.
        api.getVendaPorMes(request).enqueue(new Callback<List<VendaPorMesResponse>>() {
            @Override
            public void onResponse(Call<List<VendaPorMesResponse>> call, Response<List<VendaPorMesResponse>> response) {
                // A successful status with no body is reported like an HTTP error, with its status
                // code.
                if (response.isSuccessful() && response.body() != null) {
                    show(response.body());
                } else {
                    Toast.makeText(getApplicationContext(), "Erro HTTP: " + response.code(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<VendaPorMesResponse>> call, Throwable t) {
                // Reached on a network error, and also when the reply cannot be converted by Gson.
                Toast.makeText(getApplicationContext(), "Falha de conexão: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void show(List<VendaPorMesResponse> months) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        // X values start at 1: twelve months give bars at x = 1..12, with the first entry at 1 and
        // the last at 12. An empty list gives a dataset with no bars.
        for (int i = 0; i < months.size(); i++) {
            // Total is narrowed to float for the chart, so very large totals lose precision beyond
            // about seven significant digits.
            entries.add(new BarEntry(i + 1, (float) months.get(i).Total));
        }
        BarDataSet barDataSet = new BarDataSet(entries, "Total Month");
        barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(16);

        barChart.setData(new BarData(barDataSet));
        // The bars are numbered, so the description names the months they cover.
        String range = months.isEmpty() ? "" : months.get(0).Mes + " ~ " + months.get(months.size() - 1).Mes;
        if (language.getYuyan().equals("中文")) {
            barChart.getDescription().setText("月收入 " + range);
        } else {
            barChart.getDescription().setText("Venda por mês " + range);
        }
        // animateY redraws the chart while it animates, so no separate invalidate follows setData.
        barChart.animateY(2000);
    }
}
