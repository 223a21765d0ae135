/*
 * Robolectric tests of the customer screens against the database and FTP server reached through
 * TestSupport helpers. Before each test, companySaved saves a fresh company id locally, so the
 * screens see only rows tagged with that id. One test walks through search, row click, editor,
 * save and photo upload, then checks the stored row and the uploaded file. The other checks that
 * addKehu adds a customer, refuses a repeated or empty name, and reports an error when the
 * database cannot be reached. serverDown runs a click with the database host pointed at an
 * unreachable port and restores it afterwards.
 */
package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.kehuPfs.addKehu;
import com.example.myapplication.kehuPfs.findKehu;
import com.example.myapplication.kehuPfs.kehuEdit;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Customers: findKehu, addKehu, kehuEdit with the photo sent by FTP. */
@RunWith(RobolectricTestRunner.class)
public class CustomerKehuTest {

    /**
     * A fresh value from unique for each test, so rows left by other tests sit under other ids and
     * are filtered out by the screens.
     */
    String empresaid;

    @Before
    public void companySaved() {
        standIns();
        empresaid = unique("k");
        // the company empresaConfirma keeps locally; the customer screens read it from there
        new Databasehelper(RuntimeEnvironment.getApplication()).insertData("", "", "", empresaid, "db");
    }

    /** The rows a RecyclerView shows, after measuring and laying it out as the screen would. */
    static List<View> rows(RecyclerView list) {
        // RecyclerView creates child views only when it is measured and laid out; without this,
        // getChildCount would be 0. The 4000-pixel height leaves room for every row these tests
        // create.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<>();
        // Only the children that exist count, meaning the rows on screen; at 480 by 4000 pixels
        // that is every row here.
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** Runs the call with the SQL Server out of reach, as when the network is down. */
    static void serverDown(Runnable call) {
        // Saved before the override and put back in finally, even if the call throws, so later
        // steps and tests reach the server again.
        String host = dbstringPFS.DATABASE_URL;
        // Port 1 on localhost refuses the connection, so the screen takes its error path.
        System.setProperty("pfs.db.host", "localhost:1");
        try {
            call.run();
        } finally {
            System.setProperty("pfs.db.host", host);
        }
    }

    @Test
    public void searchOpensTheEditorWhichSavesAndUploadsTheNewPhoto() throws Exception {
        // Two customers of this company plus one of another company with the same name: the search
        // must return only this company's match.
        sql("insert into kehu(name,tel,movel,vipcod,empresaid,picpath) values(?,?,?,?,?,?)", "Ana Lima", "21", "91", "V1", empresaid, "");
        sql("insert into kehu(name,vipcod,empresaid) values(?,?,?)", "Rui Costa", "V2", empresaid);
        sql("insert into kehu(name,vipcod,empresaid) values(?,?,?)", "Ana Lima", "V9", unique("other"));

        findKehu find = start(findKehu.class, new Intent());
        // A first search with the database unreachable must still show a toast; the real search
        // follows.
        serverDown(() -> find.findViewById(R.id.ic_magnify).performClick());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        ((EditText) find.findViewById(R.id.kehuitem)).setText(" ana ");
        ((EditText) find.findViewById(R.id.kehuitem)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // The query was typed with spaces and in lower case; exactly one row back shows that it
        // still matched, and that the other company's customer with the same name was excluded.
        find.findViewById(R.id.ic_magnify).performClick();
        List<View> rows = rows(find.findViewById(R.id.kehuPFSrecyclerView));
        assertEquals(1, rows.size());
        assertEquals("Ana Lima", ((TextView) rows.get(0).findViewById(R.id.kehuName)).getText().toString());
        assertEquals("V1", ((TextView) rows.get(0).findViewById(R.id.kehuVipcod)).getText().toString());
        // Clicking the row must start kehuEdit; next returns the started intent, which then opens
        // the editor with its extras.
        rows.get(0).performClick();
        Intent edit = next(find);
        assertEquals(kehuEdit.class.getName(), edit.getComponent().getClassName());

        // the FTP link chaxu fetches into Uploadftp
        String user = unique("ftp");
        // Stores the FTP login for this company in lianjieftp and also sets the same values on
        // Uploadftp directly, so the upload uses them either way.
        sql("insert into lianjieftp(empresaid,host,username,password) values(?,?,?,?)",
                empresaid, "localhost:" + System.getProperty("stub.ftp.port"), user, "pw");
        Uploadftp.host = "localhost:" + System.getProperty("stub.ftp.port");
        Uploadftp.username = user;
        Uploadftp.password = "pw";

        // Granted before the screen starts, so the photo path does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        kehuEdit screen = start(kehuEdit.class, edit);
        assertEquals("Ana Lima", text(screen, R.id.kehuname));
        assertEquals("91", text(screen, R.id.kehumovel));
        // the photo the camera returned, as Picasso puts it in the view
        ((ImageView) screen.findViewById(R.id.fotokehu)).setImageBitmap(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
        ((EditText) screen.findViewById(R.id.kehutel)).setText("22");
        // The save runs inside closesItsConnections, and the success toast is expected.
        closesItsConnections(() -> screen.findViewById(R.id.oksave).performClick());
        assertEquals("Update sucesso!", ShadowToast.getTextOfLatestToast());
        // A second save with the database unreachable must show the error toast; the checks below
        // show that the first save's values were kept.
        serverDown(() -> screen.findViewById(R.id.oksave).performClick());
        assertEquals("Update erro!", ShadowToast.getTextOfLatestToast());

        // picpath is the row id followed by "kehu.jpg": for id 7 it is "7kehu.jpg", and the same
        // name is looked up under /<empresaid>/images/ on the FTP server.
        String id = one("select id from kehu where empresaid=? and vipcod='V1'", empresaid);
        assertEquals("Ana Lima|22|91|" + id + "kehu.jpg",
                one("select concat(name,'|',tel,'|',movel,'|',picpath) from kehu where id=?", id));
        // Logs in as the same user and lists the remote file; passive mode makes this side open
        // the data connection.
        FTPClient ftp = new FTPClient();
        ftp.connect("localhost", Integer.parseInt(System.getProperty("stub.ftp.port")));
        assertTrue(ftp.login(user, "pw"));
        ftp.enterLocalPassiveMode();
        FTPFile[] files = ftp.listFiles("/" + empresaid + "/images/" + id + "kehu.jpg");
        ftp.disconnect();
        // Exactly one file of non-zero size shows that the bitmap set on the view was encoded and
        // uploaded.
        assertEquals(1, files.length);
        assertTrue(files[0].getSize() > 0);
    }

    @Test
    public void addKehuSavesANameOnceAndRefusesEmptyOrRepeated() throws Exception {
        addKehu screen = start(addKehu.class, new Intent());
        ((EditText) screen.findViewById(R.id.kehuname)).setText("Maria");
        ((EditText) screen.findViewById(R.id.kehuemail)).setText("maria@mail.example");
        // The first save of a new name must succeed and clear the name field.
        closesItsConnections(() -> screen.findViewById(R.id.oksave).performClick());
        assertEquals("you have add cliente sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.kehuname));

        ((EditText) screen.findViewById(R.id.kehuname)).setText("Maria");
        // Saving the same name again is refused with the same toast an empty name gets.
        screen.findViewById(R.id.oksave).performClick();
        assertEquals("O nome não pode estar vazio ou repetido!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.kehuname)).setText("");
        screen.findViewById(R.id.oksave).performClick();
        assertEquals("O nome não pode estar vazio ou repetido!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.kehuname)).setText("Rita");
        // With the database unreachable, the error toast shows and the typed name stays in the
        // field, unlike on success.
        serverDown(() -> screen.findViewById(R.id.oksave).performClick());
        assertEquals("add cliente erro!|Rita", ShadowToast.getTextOfLatestToast() + "|" + text(screen, R.id.kehuname));

        // Only the first save reached the database: exactly one row for this company, carrying the
        // email entered then.
        assertEquals("[maria@mail.example]", column("select email from kehu where empresaid=?", empresaid).toString());
    }
}
