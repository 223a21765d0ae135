/*
 * Robolectric tests drive the customer-facing screens against rows written with sql and read back
 * with one: the catalogue in Kaishi and its detail in PFSprodetail, e-mail code login in
 * EmailLogin through SecondActivity to setUpActivity, account and password edits with a store
 * request, Google sign-out in facebookL, and client edit in pfsClienteEdit. Each test seeds its
 * own rows under unique marks, so no test depends on data left by another. A click only records
 * the intent it fires, so each hop is checked by class name through next and the following screen
 * is started by hand from that intent. standIns runs before every test.
 */
package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

/** The customer side: catalogue, e-mail login, account, client edit. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSideTest {

    @Before
    public void standInsUp() {
        // Every test below starts screens and writes rows only after this has run.
        standIns();
    }

    /** A customer row; gives its id. */
    static String kehu(String name, String email, String mima, String empresaid) throws Exception {
        String mark = unique("c");
        sql("insert into kehu(name,email,mima,empresaid,vipcod,point) values(?,?,?,?,?,12.5)", name, email, mima, empresaid, mark);
        return one("select id from kehu where vipcod=?", mark);
    }

    /**
     * Fails with ClassCastException if the view under id is not an EditText.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void catalogueListsAndSearchesWebProductsAndOpensTheirDetail() throws Exception {
        // A unique word makes the search match only this test's four products, whatever else the
        // tables hold.
        String word = unique("Caixa");
        String company = "201805231255450";
        // The screen must list this fixed company's products, or "Pro" would not appear in the
        // first listing.
        String insert = "insert into produto(cod,item,detail,preco,tipo,empresaid,web,hideprice) values(?,?,?,?,?,?,?,?)";
        // Web flag and hidden price decide what is listed: Pro and Web are web rows with visible
        // price, Oculto is not on the web, and "Sem preco" hides its price; only the first two are
        // expected from the search.
        sql(insert, "1", word + " Pro", "Rapida", 12.5, "Systema de caixa", company, 1, 0);
        sql(insert, "2", word + " Web", "", 3, "Outro", company, 1, 0);
        sql(insert, "3", word + " Oculto", "", 3, "Systema de caixa", company, 0, 0);
        sql(insert, "4", word + " Sem preco", "", 3, "Systema de caixa", company, 1, 1);

        Kaishi screen = start(Kaishi.class, new Intent());
        // Before any search only Pro shows, not Web, which differs from Pro only in tipo.
        assertTrue(names(screen).contains(word + " Pro"));
        assertFalse(names(screen).contains(word + " Web"));
        EditText search = screen.findViewById(R.id.kaishiItem);
        search.setText(word);
        // The search runs on the keyboard's search action, not on a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> found = names(screen);
        // Adapter order is not fixed, so the names are sorted before being compared as one string.
        java.util.Collections.sort(found);
        assertEquals("[" + word + " Pro, " + word + " Web]", found.toString());
        // The hit count is 2, so the search leaves out both the non-web row and the hidden-price
        // row.
        assertEquals("find:2", text(screen, R.id.kaishiFind));
        // Pro's row is found by name because its position is not fixed; 12.5 is shown as "$12.50".
        View first = row(screen.findViewById(R.id.kaishirecyclerView), names(screen).indexOf(word + " Pro"));
        assertEquals("$12.50", ((TextView) first.findViewById(R.id.kaishiPrice)).getText().toString());

        CustomerKehuTest.rows(screen.findViewById(R.id.kaishirecyclerView)).get(0).performClick();
        // The detail screen gets the intent the row click recorded, and shows name, "Descripção:"
        // plus detail, and the same price.
        PFSprodetail detail = start(PFSprodetail.class, next(screen));
        assertEquals(word + " Pro|Descripção:Rapida|$12.50", text(detail, R.id.pfsProItem) + "|"
                + text(detail, R.id.pfsProDetail) + "|" + text(detail, R.id.pfsProPreco));

        // buttons[i] must stay paired with screens[i]; each click is expected to record an intent
        // for that screen.
        int[] buttons = {R.id.pfsMessage, R.id.pfscart, R.id.kaishilogo, R.id.kaishiAcount};
        Class<?>[] screens = {PFSqq.class, PFScartshow.class, PFS.class, MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(screen).getComponent().getClassName());
        }
    }

    /**
     * Reads the kaishiName text of every row CustomerKehuTest.rows returns, in adapter order.
     */
    private static List<String> names(Kaishi screen) {
        List<String> out = new java.util.ArrayList<>();
        for (View row : CustomerKehuTest.rows(screen.findViewById(R.id.kaishirecyclerView))) {
            out.add(((TextView) row.findViewById(R.id.kaishiName)).getText().toString());
        }
        return out;
    }

    @Test
    public void emailCodeLogsInOnlyWhenRightAndOpensTheAccount() throws Exception {
        String empresaid = unique("e");
        // The customer's company needs an empresa row, whose shujuku is "db_" plus its id.
        sql("insert into empresa(empresaid,name,shujuku) values(?,?,?)", empresaid, "Loja", "db_" + empresaid);
        String email = unique("u") + "@mail.example";
        String id = kehu("Rosa", email, "pw", empresaid);
        // The phone's local row holds only the customer id; EmailLogin fills the address from it,
        // as the next assertion shows.
        new Databasehelper(RuntimeEnvironment.getApplication()).insertData(id, "", "", "", "");

        EmailLogin screen = start(EmailLogin.class, new Intent());
        assertEquals(email, text(screen, R.id.txtemail));
        screen.findViewById(R.id.oksend).performClick();
        // Sending runs off the main thread, so the test polls until the alert carries the success
        // message.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Mail send successfully".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirm posted, so the R2 panel is visible before
        // it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.R2).getVisibility());
        // The code the customer receives must be the one stored in kehu.verifycod.
        String code = mailedCode(email);
        assertEquals(code, one("select verifycod from kehu where id=?", id));

        // A wrong code is picked to differ from the real one: "1001" when the mail says "1000",
        // "1000" otherwise.
        type(screen, R.id.txtVerifyCod, code.equals("1000") ? "1001" : "1000");
        screen.findViewById(R.id.login).performClick();
        // A wrong code only sets the title to "fail"; no screen is started.
        assertEquals("fail", screen.getTitle().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.txtVerifyCod, code);
        screen.findViewById(R.id.login).performClick();
        Intent second = next(screen);
        assertEquals(SecondActivity.class.getName(), second.getComponent().getClassName());
        // After a good login the stored code changes, so the same code cannot log in again.
        assertFalse(code.equals(one("select verifycod from kehu where id=?", id)));

        SecondActivity home = start(SecondActivity.class, second);
        assertEquals("Oi:Rosa|Point: 12.5", text(home, R.id.secondGreeting) + "|" + text(home, R.id.secondPoints));
        home.findViewById(R.id.secondSetup).performClick();
        Intent setUp = next(home);
        assertEquals(setUpActivity.class.getName(), setUp.getComponent().getClassName());
        // The customer id travels to setUpActivity under this exact extra key, the same key setUp
        // uses.
        assertEquals(id, setUp.getStringExtra("org.mentorschools.quicklauncher.something ID"));
    }

    /** The code in the last mail that reached this address, read by POP3 as its owner would. */
    private static String mailedCode(String email) throws Exception {
        // The POP3 port comes from the system property stub.pop3.port; any password is sent.
        Store store = new com.sun.mail.pop3.POP3Store(Session.getInstance(new Properties()), null);
        store.connect("localhost", Integer.parseInt(System.getProperty("stub.pop3.port")), email, "any");
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        Message[] mails = inbox.getMessages();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // The last message in the inbox is taken, so an older code sent to the same address is
        // ignored.
        mails[mails.length - 1].writeTo(raw);
        store.close();
        // The whole raw message, headers included, is decoded as UTF-8 and searched for the digits
        // after "VerifyCod is:"; the test fails if none are there.
        Matcher m = Pattern.compile("VerifyCod is:(\\d+)").matcher(raw.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    private static setUpActivity setUp(String id) {
        // Opens the account screen for a customer id the same way SecondActivity's setup button
        // does.
        return start(setUpActivity.class, new Intent().putExtra("org.mentorschools.quicklauncher.something ID", id));
    }

    @Test
    public void accountChangesNameAndPasswordAndAppliesForAStore() throws Exception {
        String id = kehu("Leo", unique("l") + "@mail.example", "old", "");
        Databasehelper local = new Databasehelper(RuntimeEnvironment.getApplication());
        // The phone's local row starts with the same old name and password as the server row.
        local.insertData(id, "old", "Leo", "", "");

        setUpActivity screen = setUp(id);
        assertEquals(id + "|Leo", text(screen, R.id.textView4) + "|" + text(screen, R.id.editText3));
        type(screen, R.id.editText3, "Leo Bento");
        type(screen, R.id.editText5, "novo");
        type(screen, R.id.editText6, "novo");
        // On a save with matching passwords the screen goes to MainActivity, and both the server
        // row and the local NAME and MIMA columns hold the new values.
        closesItsConnections(() -> screen.findViewById(R.id.button4).performClick());
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("Leo Bento|novo", one("select concat(name,'|',mima) from kehu where id=?", id));
        android.database.Cursor row = local.getAllData();
        row.moveToFirst();
        assertEquals("Leo Bento|novo", row.getString(row.getColumnIndex("NAME")) + "|" + row.getString(row.getColumnIndex("MIMA")));

        screen.findViewById(R.id.wantLoja).performClick();
        // wantLoja only reveals the pp1 request panel; the request is sent by SHENQING.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pp1).getVisibility());
        type(screen, R.id.shenqingneirong, "Loja Centro");
        screen.findViewById(R.id.SHENQING).performClick();
        // The request is stored as a shenqing row of type "loja" whose neirong ends with the typed
        // text, and the button is then disabled so it cannot be sent twice.
        assertEquals("loja", one("select type from shenqing where kehuid=? and neirong like '%Loja Centro'", id));
        assertFalse(screen.findViewById(R.id.SHENQING).isEnabled());
    }

    @Test
    public void passwordEmptyOrUnequalIsRefused() throws Exception {
        String id = kehu("Ivo", unique("i") + "@mail.example", "old", "");
        setUpActivity screen = setUp(id);
        screen.findViewById(R.id.button4).performClick();
        // With both password fields empty the refusal is only a title; no dialog opens.
        assertEquals("密码不能为空！", screen.getTitle().toString());

        type(screen, R.id.editText5, "a1");
        type(screen, R.id.editText6, "a2");
        screen.findViewById(R.id.button4).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Unequal passwords open an alert instead.
        assertEquals("password is not the same, you need input again", shadowOf(dialog).getMessage().toString());
        type(screen, R.id.editText3, "Ivo".repeat(70)); // longer than the name the server keeps
        type(screen, R.id.editText6, "a1");
        screen.findViewById(R.id.button4).performClick();
        // With matching passwords but a name the server rejects, the SQLException text reaches a
        // toast, no screen starts, and neither name nor password changes in kehu.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("SQLException"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Ivo|old", one("select concat(name,'|',mima) from kehu where id=?", id));
    }

    @Test
    public void googleAccountShownUntilSignOutWhichReturnsToMain() {
        // a sign-in leaves its account in the library's own store; no Google service runs here
        Storage.getInstance(RuntimeEnvironment.getApplication()).saveDefaultGoogleSignInAccount(
                GoogleSignInAccount.fromAccount(new Account("ana@gmail.example", "com.google")), GoogleSignInOptions.DEFAULT_SIGN_IN);
        facebookL screen = start(facebookL.class, new Intent());
        // The name view shows some prefix, a space, then the stored account's address.
        assertTrue(text(screen, R.id.name).endsWith(" ana@gmail.example"));
        screen.findViewById(R.id.logout).performClick();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        // Sign-out records an intent to MainActivity and finishes this screen.
        assertTrue(screen.isFinishing());

        // A fresh screen shows an empty name, so sign-out removed the stored account.
        assertEquals("", text(start(facebookL.class, new Intent()), R.id.name));
    }

    @Test
    public void clientEditSavesDetailAndStoreLink() throws Exception {
        String id = kehu("Eva", "", "", "");
        String store = unique("s");
        // The three extras prefill the screen; an empty empresaid means no store link yet.
        pfsClienteEdit screen = start(pfsClienteEdit.class, new Intent().putExtra("pfsclienteID", id)
                .putExtra("pfsclienteDetail", "antigo").putExtra("pfsclienteempresaid", ""));
        assertEquals(id + "|antigo", text(screen, R.id.pfsIDcliente) + "|" + text(screen, R.id.pfsClienteDetail));
        type(screen, R.id.pfsClienteDetail, "VIP");
        type(screen, R.id.pfsClienteEmpresaid, store);
        // pfsclienteeditC is pressed before OK; the first round saves the detail and store id and
        // sets guanlian to 1.
        screen.findViewById(R.id.pfsclienteeditC).performClick();
        screen.findViewById(R.id.pfsClienteOK).performClick();
        assertEquals("更新成功！客户关联商店的id是" + store, screen.getTitle().toString());
        assertEquals("VIP|" + store + "|1", one("select concat(detail,'|',empresaid,'|',guanlian) from kehu where id=?", id));

        // A second press-and-save sets guanlian back to 0, so each press flips the link flag.
        screen.findViewById(R.id.pfsclienteeditC).performClick();
        screen.findViewById(R.id.pfsClienteOK).performClick();
        assertEquals("0", one("select guanlian from kehu where id=?", id));
    }
}
