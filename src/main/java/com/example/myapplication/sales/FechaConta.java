/*
 * Shows cash-register totals for a single day. tvDate holds the selected date as yyyy-MM-dd and is
 * the only record of it: the picker is seeded from it, each request carries it, and each reply is
 * checked against it. onCreate sets today's date and calls showdata, and picking a date rewrites
 * tvDate and calls showdata again. showdata clears the figures and posts the date together with
 * the shared company and branch values from Databasehelper and empresaConfirma through
 * DaySummaryApi; the callbacks fill the views on the main thread. When yuyan reports "中文", labels
 * are replaced with Chinese text.
 */
package com.example.myapplication.sales;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.Databasehelper;
import com.example.myapplication.R;
import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.empresaConfirma;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FechaConta extends AppCompatActivity {
    TextView tvDate;
    yuyan languageSetting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_fecha_conta);

        tvDate = findViewById(R.id.tv_date);
        languageSetting = new yuyan(this);

        //设置当前本机日期yyyy-MM-dd格式
        // The date is sent to the server and parsed back, so it keeps ASCII digits and the
        // Gregorian year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = sdf.format(new Date());
        tvDate.setText(today);
        showdata();

        //点击按钮弹出日期选择器
        Button btnPickDate = findViewById(R.id.btn_pick_date);
        btnPickDate.setOnClickListener(v -> {
            String[] arr = tvDate.getText().toString().split("-");
            int year = Integer.parseInt(arr[0]);
            int month = Integer.parseInt(arr[1]) - 1;
            int day = Integer.parseInt(arr[2]);
            DatePickerDialog dialog = new DatePickerDialog(
                    v.getContext(),
                    ( pickerView,  pickedYear,  pickedMonth,  pickedDay) -> {
                        //修正月份，补0
                        String result = String.format(Locale.US, "%04d-%02d-%02d", pickedYear, (pickedMonth + 1), pickedDay);
                        tvDate.setText(result);
                        // Each pick starts a new request, so several may be in flight at once; the
                        // date check in the callbacks keeps only the last.
                        showdata();
                    },
                    year, month, day);
            dialog.show();
        });
        // Only the Chinese setting changes labels; any other value keeps the layout's texts.
        if(languageSetting.getYuyan().equals("中文")){
            TextView tvtitle = findViewById(R.id.tv_title);
            tvtitle.setText("收银统计");
            TextView date1 = findViewById(R.id.btn_pick_date);
            date1.setText("选择日期");
            TextView tvtitlerecibo = findViewById(R.id.titlerecibo);
            tvtitlerecibo.setText("收据总计");
            TextView tvtitlehuan = findViewById(R.id.titlehuan);
            tvtitlehuan.setText("客户还款");

            TextView tvtitletui = findViewById(R.id.titletui);
            tvtitletui.setText("退回");
            TextView tvmeitos = findViewById(R.id.titlemetos);
            tvmeitos.setText("支付方式统计");

            TextView tvcash = findViewById(R.id.tv_card);
            TextView tvcheque = findViewById(R.id.tv_cheque);
            TextView tvvip = findViewById(R.id.tv_vip);
        }

    }
    /**
     * Requests the summary for the date in tvDate and fills the figure views when the reply
     * arrives. It can be called repeatedly, and a reply is applied only if tvDate still shows its
     * date.
     */
    public void showdata() {
        // The token comes from a static on empresaConfirma, so it must be set before this activity
        // runs.
        String authToken = "Bearer " + empresaConfirma.token;
        // 构造请求体
        Map<String, String> requestBody = new HashMap<>();
        // Database, company and branch identifiers come from static fields set elsewhere.
        requestBody.put("shujuku", Databasehelper.shujukux);
        requestBody.put("empresaid", Databasehelper.empresaid);
        requestBody.put("fendianid", empresaConfirma.fendianid);
        // This same map is kept by the callbacks, so its date is the one the reply belongs to.
        requestBody.put("date", tvDate.getText().toString());

        //bai tv ids
        TextView tvRecebidos = findViewById(R.id.tv_recebidos);
        TextView tvDebitos = findViewById(R.id.tv_debitos);
        TextView tvReembolsos = findViewById(R.id.tv_reembolsos);
        TextView tvTotal = findViewById(R.id.tv_total);
        TextView tvCash = findViewById(R.id.tv_cash);
        TextView tvTransfer = findViewById(R.id.tv_transfer);
        TextView tvCard = findViewById(R.id.tv_card);
        TextView tvCheque = findViewById(R.id.tv_cheque);
        TextView tvVip = findViewById(R.id.tv_vip);
        // Figures of the date shown before are cleared until this date's answer arrives.
        for (TextView tv : new TextView[]{tvRecebidos, tvDebitos, tvReembolsos, tvCash, tvTransfer, tvCard, tvCheque, tvVip}) tv.setText("");

// 调用 Retrofit 接口
        DaySummaryApi api = RetrofitHelper.getInstance().create(DaySummaryApi.class);
        Call<DaySummaryResponse> call = api.getDaySummary(authToken, requestBody);
        // enqueue returns immediately, and the reply is handled in the callbacks below.
        call.enqueue(new Callback<DaySummaryResponse>() {
            @Override
            public void onResponse(Call<DaySummaryResponse> call, Response<DaySummaryResponse> response) {
                // An answer for a date no longer shown is dropped.
                if (!requestBody.get("date").equals(tvDate.getText().toString())) return;
                // When the server reports failure, only the total shows "无数据". The other fields
                // stay empty.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    DaySummaryData data = response.body().data;
                    // Posting to the main looper keeps view updates on the UI thread whatever
                    // thread the callback runs on.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // String.format without a locale follows the device's decimal separator,
                        // so 12.5 shows as "12.50" or "12,50".
                        tvRecebidos.setText(String.format("%.2f", data.recebidos));
                        tvDebitos.setText(String.format("%.2f", data.debitos));
                        tvReembolsos.setText(String.format("%.2f", data.reembolsos));
                        tvTotal.setText(String.format("%.2f", data.total));

                        // Without payment details, the per-method fields stay empty.
                        if(data.paymentDetails != null) {
                            tvCash.setText(String.format("%.2f", data.paymentDetails.DINHEIRO));
                            tvTransfer.setText(String.format("%.2f", data.paymentDetails.TRANSFERÊNCIA));
                            // The VINT4 amount is shown in the card field.
                            tvCard.setText(String.format("%.2f", data.paymentDetails.VINT4));
                            tvCheque.setText(String.format("%.2f", data.paymentDetails.CHEQUE));
                            tvVip.setText(String.format("%.2f", data.paymentDetails.POINT));
                        }
                    });
                } else {
                    // API失败时显示无数据
                    new Handler(Looper.getMainLooper()).post(() -> {
                        tvTotal.setText("无数据");
                    });
                }
            }

            @Override
            public void onFailure(Call<DaySummaryResponse> call, Throwable t) {
                // Failures for a date no longer shown are ignored, like stale replies in
                // onResponse.
                if (!requestBody.get("date").equals(tvDate.getText().toString())) return;
                // 网络出错时显示网络错误
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Network and parsing errors both land here, and only the total shows it.
                    tvTotal.setText("网络错误");
                });
            }
        });
    }
}
