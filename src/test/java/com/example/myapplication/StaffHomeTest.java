package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.KeyValueDBHelper;
import com.example.myapplication.ViewHolder.Login;
import com.example.myapplication.ViewHolder.empresaConfirma;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** The home screen chaxu and the store login loja. */
@RunWith(RobolectricTestRunner.class)
public class StaffHomeTest {

    /**
     * Every row a test inserts carries this id, so tiles, cashiers and FTP links are read back
     * only for this test's company.
     */
    String empresaid;

    @Before
    public void standInsUp() throws Exception {
        standIns();
        StaffStartTest.fresh();
        empresaid = unique("e");
        // The same static fields ShopSession.login fills; with "db" as the database name,
        // session's apiLogin call passes the same name.
        Databasehelper.empresaid = empresaid;
        Databasehelper.shujukux = "db";
    }

    /** Logs a cashier in as Login does (api/login) and keeps the session as Login keeps it. */
    private void session(String caixa) throws Exception {
        // Each cashier gets a new branch id and the code "1", which apiLogin then sends.
        sql("insert into caixa(name,codigo,fendianid,empresaid) values(?,?,?,?)", caixa, "1", unique("f"), empresaid);
        apiLogin(caixa, "1", empresaid, "db");
    }

    private static void pickLanguage(chaxu screen, int position) {
        Spinner spinner = screen.findViewById(R.id.yuyan);
        // A touch-down is dispatched before the selection changes, as a finger would start it.
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(position);
        // idleFor runs the main-looper work that falls due in 100 ms, so the screen's reaction to
        // the pick has run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void homeShowsCategoryTilesFetchesFtpLinkAndSwitchesLanguage() throws Exception {
        // Two categories give two tiles, in insertion order: Bebidas at row 0, Frutas at row 1.
        sql("insert into tipo(tipo,empresaid) values(?,?)", "Bebidas", empresaid);
        sql("insert into tipo(tipo,empresaid) values(?,?)", "Frutas", empresaid);
        // A unique host means a match on Uploadftp.host can only come from this test's FTP row.
        String host = unique("ftp") + ".local";
        sql("insert into lianjieftp(empresaid,host,username,password) values(?,?,?,?)", empresaid, host, "u1", "p1");
        session("ana");

        chaxu screen = start(chaxu.class, new Intent());
        RecyclerView tiles = screen.findViewById(R.id.recyclerView);
        // Both the tiles and the FTP link arrive asynchronously, so the test waits for both.
        until(() -> tiles.getAdapter() != null && host.equals(Uploadftp.host));
        assertEquals("u1", Uploadftp.username);
        assertEquals("p1", Uploadftp.password);
        assertEquals(2, tiles.getAdapter().getItemCount());
        View frutas = row(tiles, 1);
        assertEquals("Frutas", ((TextView) frutas.findViewById(R.id.exampleText2)).getText().toString());
        frutas.performClick();
        // A tile click passes its category name on as the extra menu2empresaidtipo.
        assertEquals("Frutas", next(screen).getStringExtra("menu2empresaidtipo"));

        // Spinner position 1 is 中文 and position 0 is Português; the waitB label follows the
        // language.
        pickLanguage(screen, 1);
        assertEquals("中文", new yuyan(screen).getYuyan());
        assertEquals("挂单", text(screen, R.id.waitB));
        pickLanguage(screen, 0);
        assertEquals("Português", new yuyan(screen).getYuyan());
        assertEquals("pedente", text(screen, R.id.waitB));
    }

    @Test
    public void firstLanguagePickKeepsTheLojaTypeLojaSettingSaved() throws Exception {
        session("ana");
        chaxu screen = start(chaxu.class, new Intent());
        yuyan settings = new yuyan(screen);
        // With no row yet, setLojaType adds ID 1 holding only lojaType "1", and setShiyongguojia
        // then updates that row. When yuyan.insertData later finds this row, it rewrites only the
        // language column, so both values stay "1".
        settings.setLojaType("1");
        settings.setShiyongguojia("1");

        pickLanguage(screen, 1);
        assertEquals("中文", settings.getYuyan());
        assertEquals("1", settings.getLojaType());
        assertEquals("1", settings.getShiyongguojia());
    }

    @Test
    public void homeMenuOpensCartAndManagerMenuLeavesAndChangesOperator() throws Exception {
        // Only admin may open the manager menu (see managerMenuIsRefusedToAnyoneButAdmin).
        session("admin");
        chaxu screen = start(chaxu.class, new Intent());
        shadowOf(screen).clickMenuItem(R.id.item1);
        assertEquals(CardShow.class.getName(), next(screen).getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.itemJINGLI);
        assertEquals(JingliMenu.class.getName(), next(screen).getComponent().getClassName());

        shadowOf(screen).clickMenuItem(R.id.TrocaO);
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Changing the operator goes to Login but keeps the token.
        assertTrue(empresaConfirma.token.length() > 0);

        chaxu again = start(chaxu.class, new Intent());
        // The token is stored here too, so the likai check can show it is cleared from storage as
        // well as from the static field.
        new KeyValueDBHelper(again).setValue("token", empresaConfirma.token);
        shadowOf(again).clickMenuItem(R.id.likai);
        assertEquals(Login.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals("", empresaConfirma.token);
        assertEquals("", new KeyValueDBHelper(again).getValue("token"));
    }

    @Test
    public void aNetworkFailureShowsTheErrorAndKeepsTheTokenARejectedTokenGoesToLogin() throws Exception {
        session("ana");
        String token = empresaConfirma.token, url = System.getProperty("pfs.api.url");
        // Port 1 on the loopback address refuses the connection; the test waits for two toasts and
        // expects the latest to name ConnectException.
        System.setProperty("pfs.api.url", "http://127.0.0.1:1/");
        try {
            chaxu screen = start(chaxu.class, new Intent());
            until(() -> ShadowToast.shownToastCount() == 2);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            // The URL is restored in finally, so a failed assert does not leave later tests on the
            // dead address.
            System.setProperty("pfs.api.url", url);
        }
        assertEquals(token, empresaConfirma.token);

        // A token the API rejects sends chaxu to Login and empties the static token.
        empresaConfirma.token = "velho";
        chaxu screen = start(chaxu.class, new Intent());
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("", empresaConfirma.token);
    }

    @Test
    public void managerMenuIsRefusedToAnyoneButAdmin() throws Exception {
        session("ana");
        chaxu screen = start(chaxu.class, new Intent());
        shadowOf(screen).clickMenuItem(R.id.itemJINGLI);
        assertEquals("you have no right", screen.getTitle().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void storeLoginRefusesAWrongPasswordThenKeepsOperatorAndOpensHome() throws Exception {
        session("ana");
        String fendianid = unique("f");
        // The admin cashier has code 77 at a new branch, which login is expected to store locally.
        sql("insert into caixa(name,codigo,fendianid,empresaid) values(?,?,?,?)", "admin", "77", fendianid, empresaid);
        Databasehelper local = new Databasehelper(RuntimeEnvironment.getApplication());
        local.insertData("", "", "", empresaid, "db");

        loja screen = start(loja.class, new Intent());
        ((EditText) screen.findViewById(R.id.txtName)).setText("admin");
        ((EditText) screen.findViewById(R.id.txtCodigo)).setText("78");
        screen.findViewById(R.id.btnOK).performClick();
        assertEquals("Login falhou", screen.getTitle().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.txtCodigo)).setText("77");
        screen.findViewById(R.id.btnOK).performClick();
        Intent home = next(screen);
        assertEquals(chaxu.class.getName(), home.getComponent().getClassName());
        assertEquals(empresaid, home.getStringExtra("chaxun2empresaid"));
        // A good login saves the operator and the cashier's branch in the local Databasehelper
        // row.
        assertEquals("admin", local.operadordget());
        assertEquals(fendianid, local.fendianidGet());

        chaxu chaxu1 = start(chaxu.class, home);
        // The title reads "LOJA:" followed by the branch, a slash and the operator.
        assertEquals("LOJA:" + fendianid + "/admin", chaxu1.getTitle().toString());
        shadowOf(chaxu1).clickMenuItem(R.id.itemJINGLI);
        assertEquals(JingliMenu.class.getName(), next(chaxu1).getComponent().getClassName());
    }
}
