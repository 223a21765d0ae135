package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.example.myapplication.ViewHolder.empresaConfirma;


import org.robolectric.RuntimeEnvironment;

/** A company, branch and logged-in cashier of the test's own, as Login leaves them; and the cart. */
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
        empresaConfirma.empresaname = "Loja " + e;
        apiLogin("ana", "123", e, "db_" + e);
        return e;
    }

    static cartDblocal cart() {
        return new cartDblocal(RuntimeEnvironment.getApplication());
    }

    static void addToCart(String name, String cod, String quanti, String preco) {
        cart().insertData(name, cod, quanti, empresaConfirma.fendianid, Databasehelper.empresaid, "2024-01-01 10:00:00",
                empresaConfirma.caixa, preco);
    }
}
