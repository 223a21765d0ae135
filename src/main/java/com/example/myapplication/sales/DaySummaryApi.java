/*
 * Retrofit endpoints: a token-authorized daily summary, and an untokened monthly sales list.
 */
package com.example.myapplication.sales;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DaySummaryApi {
    @POST("api/sales/financeiro/day-summary-v2")
    Call<DaySummaryResponse> getDaySummary(
            @Header("Authorization") String token,
            @Body Map<String, String> requestBody
    );
    @POST("/api/sales/recibo/venda-por-mes")
    Call<List<VendaPorMesResponse>> getVendaPorMes(@Body VendaPorMesRequest request);
}
