package com.example.myapplication.sales;

import com.example.myapplication.ViewHolder.empresaConfirma;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the sales screens, on the API base URL (the pfs.api.url setting that
 * empresaConfirma.BASE_URL reads) with the Gson converter.
 */
public class RetrofitHelper {
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(empresaConfirma.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
