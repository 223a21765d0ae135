package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.LoginRequest;
import com.example.myapplication.ViewHolder.empresaConfirma;


import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** A company, branch and logged-in cashier of the test's own, as Login leaves them; and row taps. */
final class ShopSession {

    private ShopSession() {
    }

    /** Gives the new company's id; the static session fields hold it, its branch and a valid token. */
    static String login() throws Exception {
        String e = unique("e"), f = unique("f");
        sql("insert into empresa(empresaid,name,shujuku) values(?,?,?)", e, "Loja " + e, "db_" + e);
        sql("insert into caixa(name,codigo,fendianid,empresaid) values('ana','123',?,?)", f, e);
        Databasehelper.empresaid = e;
        Databasehelper.shujukux = "db_" + e;
        empresaConfirma.fendianid = f;
        empresaConfirma.caixa = "ana";
        empresaConfirma.empresaname = "Loja " + e;
        ApiService api = new Retrofit.Builder().baseUrl(System.getProperty("pfs.api.url"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        empresaConfirma.token = api.login(new LoginRequest("ana", "123", e, "db_" + e)).execute().body().token;
        return e;
    }

    static cartDblocal cart() {
        return new cartDblocal(RuntimeEnvironment.getApplication());
    }

    static void addToCart(String name, String cod, String quanti, String preco) {
        cart().insertData(name, cod, quanti, empresaConfirma.fendianid, Databasehelper.empresaid, "2024-01-01 10:00:00",
                empresaConfirma.caixa, preco);
    }

    /** The row view at position i, after laying the list out as a screen would. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
