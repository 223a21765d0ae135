package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

/** Staff start: launcher, company, staff login. */
@RunWith(RobolectricTestRunner.class)
public class StaffStartTest {

    @Before
    public void standInsUp() {
        standIns();
        fresh();
    }

    /** The app's static session as a fresh process has it. */
    static void fresh() {
        Databasehelper.empresaid = "";
        Databasehelper.shujukux = "";
        empresaConfirma.empresaname = empresaConfirma.token = empresaConfirma.fendianid = empresaConfirma.caixa = "";
    }

    @Test
    public void startOpensCompanyScreenAfterTheAnimationOrAtOnce() {
        piantou first = start(piantou.class, new Intent());
        assertNull(shadowOf(first).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(empresaConfirma.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        new Databasehelper(first).insertData("", "", "", unique("e"), "db");
        piantou again = start(piantou.class, new Intent());
        assertEquals(empresaConfirma.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyIdConfirmedSavesTheCompanyAndOpensLogin() throws Exception {
        String empresaid = unique("e");
        sql("insert into empresa(empresaid,name,shujuku) values(?,?,?)", empresaid, "Loja Teste", "db_" + empresaid);
        // another company's session, which confirming must wipe from both local stores
        new Databasehelper(RuntimeEnvironment.getApplication()).insertData("", "", "", "outra", "");
        new KeyValueDBHelper(RuntimeEnvironment.getApplication()).setValue("token", "velho");

        empresaConfirma screen = start(empresaConfirma.class, new Intent());
        ((EditText) screen.findViewById(R.id.empresaid)).setText(empresaid);
        screen.okdatabase(screen.findViewById(R.id.empresaid));

        Intent login = next(screen);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        until(() -> "Loja Teste".equals(empresaConfirma.empresaname));
        assertEquals(empresaid, Databasehelper.empresaid);
        assertEquals("db_" + empresaid, Databasehelper.shujukux);
        KeyValueDBHelper kv = new KeyValueDBHelper(screen);
        assertNull(kv.getValue("token"));
        assertEquals("Loja Teste", kv.getValue("empresa"));
    }

    @Test
    public void unknownCompanyIdIsNamedInvalid() {
        empresaConfirma screen = start(empresaConfirma.class, new Intent());
        ((EditText) screen.findViewById(R.id.empresaid)).setText(unique("nada"));
        screen.okdatabase(screen.findViewById(R.id.empresaid));

        until(() -> screen.getTitle().toString().contains("该id无效"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(new Databasehelper(screen).shujuku());
    }

    @Test
    public void staffLoginKeepsTokenBranchAndCashierThenOpensHome() throws Exception {
        String empresaid = unique("e"), fendianid = unique("f");
        sql("insert into caixa(name,codigo,fendianid,empresaid) values(?,?,?,?)", "ana", "123", fendianid, empresaid);
        Databasehelper.empresaid = empresaid;
        Databasehelper.shujukux = "db";

        Login screen = login("ana", "123");
        assertEquals(chaxu.class.getName(), next(screen).getComponent().getClassName());
        KeyValueDBHelper kv = new KeyValueDBHelper(screen);
        assertTrue(empresaConfirma.token.length() > 0);
        assertEquals(empresaConfirma.token, kv.getValue("token"));
        assertEquals(fendianid, empresaConfirma.fendianid);
        assertEquals(fendianid, kv.getValue("fendianid"));
        assertEquals("ana", empresaConfirma.caixa);
        assertEquals("ana", kv.getValue("caixa"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        String empresaid = unique("e");
        sql("insert into caixa(name,codigo,fendianid,empresaid) values(?,?,?,?)", "ana", "123", "f1", empresaid);
        Databasehelper.empresaid = empresaid;
        Databasehelper.shujukux = "db";

        for (String[] typed : new String[][]{{"", "123"}, {"ana", "  "}}) {
            ShadowToast.reset();
            Login screen = login(typed[0], typed[1]);
            assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        ShadowToast.reset();
        Login screen = login("ana", "999");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", empresaConfirma.token);
    }

    private static Login login(String name, String password) {
        Login screen = start(Login.class, new Intent());
        ((EditText) screen.findViewById(R.id.editName)).setText(name);
        ((EditText) screen.findViewById(R.id.editPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        return screen;
    }
}
