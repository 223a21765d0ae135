/*
 * Drives the store settings screen, the history screen and an intent service under Robolectric,
 * and checks their rules through views and database rows. Each test first writes fresh unique ids
 * into the static Databasehelper.empresaid and, where needed, empresaConfirma.fendianid, so rows
 * other tests left in the same tables do not match its queries. Rows are seeded and read back with
 * TestSupport's sql, one and column helpers. The history helper inserts unread rows before read
 * ones, so the ids it returns list the unread rows first.
 */
package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.empresaConfirma;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Store settings, history, the intent service; and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSettingsTest {

    @Before
    public void standInsUp() {
        // Runs TestSupport's standIns before every test, so each screen starts from the same
        // setup.
        standIns();
    }

    @Test
    public void storeSettingsSetTypeAndPrintLanguageAndTables() throws Exception {
        // Unique ids keep this test's mesanum rows apart from any other test's rows for the same
        // table number.
        String e = unique("e"), f = unique("f");
        Databasehelper.empresaid = e;
        empresaConfirma.fendianid = f;
        LojaSetting screen = start(LojaSetting.class, new Intent());
        // One click on each toggle is expected to store "1" for both values, read back through a
        // new yuyan on the screen.
        screen.findViewById(R.id.lojaType).performClick();
        screen.findViewById(R.id.printChinese).performClick();
        assertEquals("1", new yuyan(screen).getLojaType());
        assertEquals("1", new yuyan(screen).getShiyongguojia());

        addMesa(screen, "7", "janela");
        ListView tables = screen.findViewById(R.id.mesaList);
        assertEquals(1, tables.getAdapter().getCount());
        // A table is listed as number, slash, description, so table 7 "janela" reads "7/janela";
        // the row is stored under this company and branch.
        assertEquals("7/janela", tables.getAdapter().getItem(0));
        assertEquals("janela", one("select descrip from mesanum where empresaid=? and fendianid=? and mesanum='7'", e, f));

        // Tapping the row opens a dialog whose first item deletes the table, both from the list
        // and from the mesanum rows.
        tables.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, tables.getAdapter().getCount());
        assertEquals("0", one("select count(*) from mesanum where empresaid=? and fendianid=?", e, f));
    }

    @Test
    public void aRepeatedTableOfTheBranchIsRefused() throws Exception {
        String e = unique("e"), f = unique("f");
        Databasehelper.empresaid = e;
        empresaConfirma.fendianid = f;
        LojaSetting screen = start(LojaSetting.class, new Intent());
        addMesa(screen, "7", "janela");
        // A second table 7 in the same branch is refused: the title names it, the number field
        // keeps "7", and both the list and the row count stay at one.
        addMesa(screen, "7", "porta");
        assertTrue(screen.getTitle().toString().contains("7 já existe"));
        assertEquals("7", ((EditText) screen.findViewById(R.id.mesaNum)).getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.mesaList)).getAdapter().getCount());
        assertEquals("1", one("select count(*) from mesanum where empresaid=? and fendianid=?", e, f));

        // The same number is accepted under a new branch id, so the duplicate check covers only
        // tables of one branch.
        empresaConfirma.fendianid = unique("f");
        LojaSetting other = start(LojaSetting.class, new Intent());
        addMesa(other, "7", "porta");
        assertEquals("7/porta", ((ListView) other.findViewById(R.id.mesaList)).getAdapter().getItem(0));
    }

    @Test
    public void historySearchTapMarksReadAndSwitchShowsAll() throws Exception {
        String e = unique("e"), word = unique("w");
        Databasehelper.empresaid = e;
        // Three unread and one read row for this company, plus one unread row with the same word
        // under another company, which the search must not show.
        List<String> ids = history(e, word, 3, 1);
        history(unique("e"), word, 1, 0);
        history screen = start(history.class, new Intent());
        ((EditText) screen.findViewById(R.id.txtChaxunhistory)).setText(word);
        screen.findViewById(R.id.bc2).performClick();
        ListView list = screen.findViewById(R.id.txtLIST);
        assertEquals(3, list.getAdapter().getCount());
        // The pall page label stays hidden when the three matching rows fit on one page.
        assertEquals(View.GONE, screen.findViewById(R.id.pall).getVisibility());

        // Row 0 is ids.get(2), the newest unread row, so the list is newest first; tapping it sets
        // yiyue to 1, shows "ja lei <id>" and leaves 2 unread rows listed.
        list.performItemClick(null, 0, 0);
        assertEquals("1", one("select yiyue from history where id=?", ids.get(2)));
        assertEquals("ja lei " + ids.get(2), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        ((Switch) screen.findViewById(R.id.unRead)).setChecked(true);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void historyPagesOfTwentyAndTheUnreadSwitch() throws Exception {
        String e = unique("e"), word = unique("w");
        Databasehelper.empresaid = e;
        // 15 unread and 5 read rows, so 20 rows in all.
        history(e, word, 15, 5);
        history screen = start(history.class, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.btnUp).getVisibility());
        ((EditText) screen.findViewById(R.id.txtChaxunhistory)).setText(word);
        screen.findViewById(R.id.bc2).performClick();
        ListView list = screen.findViewById(R.id.txtLIST);
        // By default only unread rows are listed, so 15, all on one page, and btnUp stays hidden.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.btnUp).getVisibility());

        Switch readAll = screen.findViewById(R.id.unRead);
        assertEquals("Lidos e não lidos", readAll.getText().toString());
        readAll.setChecked(true);
        // With read rows included there are exactly 20 rows, one full page of twenty, so the label
        // is "1/1".
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("1/1", text(screen, R.id.pall));
        // One more read row makes 21 matches, so searching again splits them into two pages,
        // "1/2".
        history(e, word, 0, 1);
        screen.findViewById(R.id.bc2).performClick();
        assertEquals("1/2", text(screen, R.id.pall));
        // btnUp moves forward to page 2/2, which holds the one leftover row; btnUp on the last
        // page wraps to 1/2, and btnDown on the first page wraps back to 2/2.
        screen.findViewById(R.id.btnUp).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2/2", text(screen, R.id.pall));
        screen.findViewById(R.id.btnUp).performClick();
        assertEquals("1/2", text(screen, R.id.pall));
        screen.findViewById(R.id.btnDown).performClick();
        assertEquals("2/2", text(screen, R.id.pall));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void intentServiceLogsItsInputTenTimes() {
        Intent intent = new Intent().putExtra("inputExtra", "ola");
        // Robolectric's buildIntentService runs create, then handleIntent with this intent, then
        // destroy, so the logging is done when the next line runs.
        Robolectric.buildIntentService(ExampleIntentService.class, intent).create().handleIntent().destroy();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExampleIntentService")) {
            // Only messages under the ExampleIntentService tag that start with the input are
            // counted; ten such lines, the last being "ola - 9", means they are numbered 0 to 9.
            if (item.msg.startsWith("ola")) lines.add(item.msg);
        }
        assertEquals(10, lines.size());
        assertEquals("ola - 9", lines.get(9));
    }

    static void addMesa(LojaSetting screen, String mesa, String descrip) {
        ((EditText) screen.findViewById(R.id.mesaNum)).setText(mesa);
        ((EditText) screen.findViewById(R.id.mesaDescrip)).setText(descrip);
        // Fills both fields before clicking add, since the add button reads the number and the
        // description from them.
        screen.findViewById(R.id.addMesa).performClick();
    }

    /** Unread then read history rows of one company, oldest first; gives their ids. */
    static List<String> history(String e, String word, int unread, int read) throws Exception {
        // Rows with i below unread get yiyue 0 and the rest get 1; for example unread 3, read 1
        // gives "w 0" to "w 2" unread and "w 3" read, all with one fixed timestamp.
        for (int i = 0; i < unread + read; i++) {
            sql("insert into history(neirong,data,operador,yiyue,empresaid) values(?,'2024-01-02 10:00:00','ana',?,?)",
                    word + " " + i, i < unread ? 0 : 1, e);
        }
        // Returns the ids, in ascending order, of every row of this company whose text starts with
        // word, including rows from earlier calls with the same word.
        return column("select id from history where empresaid=? and neirong like ? order by id", e, word + "%");
    }
}
