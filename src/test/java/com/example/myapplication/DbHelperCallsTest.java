/*
 * Tests call dbstringPFS and Databasehelper methods directly, seeding rows with sql and reading
 * them back with one and column. Every test gets fresh empresaid and fendianid values, so its rows
 * never mix with other tests' rows in shared tables. Some dbstringPFS calls leave results in
 * fields such as codPro and xproall, which the tests read right after the call. The local
 * Databasehelper row is checked through its getters and getAllData.
 */
package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** The public calls of dbstringPFS and Databasehelper that no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperCallsTest {

    /**
     * A new instance per test; codPro and xproall carry over between calls within one test.
     */
    private final dbstringPFS db = new dbstringPFS();
    private String empresaid, fendianid;

    @Before
    public void standInsUp() {
        standIns();
        // Unique ids per test keep counts and sums down to this test's own rows.
        empresaid = unique("e");
        fendianid = unique("f");
    }

    @Test
    public void storeTablesAndMesaLookups() throws Exception {
        sql("insert into fendian(fendianid,fendian,empresaid) values(?,?,?)", fendianid, "Loja Centro", empresaid);
        assertEquals("Loja Centro", db.NameFendian(fendianid));

        assertEquals(0, (int) db.daypass(empresaid)); // no licence row
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        // jiesu is written as a full timestamp ten days ahead, and daypass counts 10 days left.
        sql("insert into jingli(empresaid,jiesu) values(?,?)", empresaid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
        assertEquals(10, (int) db.daypass(empresaid));

        // December's total: the month after rolls into the next year
        sql("insert into recibo(num,empresaid,fendianid,shijian,pago,metodo) values('1',?,?,?,?,'DINHEIRO')", empresaid, fendianid, "2025-12-31 23:00:00", 12.5);
        sql("insert into recibo(num,empresaid,fendianid,shijian,pago,metodo) values('2',?,?,?,?,'DINHEIRO')", empresaid, fendianid, "2025-12-01 08:00:00", 7.5);
        sql("insert into recibo(num,empresaid,fendianid,shijian,pago,metodo) values('3',?,?,?,?,'DINHEIRO')", empresaid, fendianid, "2026-01-01 00:00:00", 100);
        closesItsConnections(() -> assertEquals(20.0, db.monthtotalRecibo(empresaid, "2025", "12", null), 0.001));

        sql("insert into caixa(name,codigo,fendianid,empresaid) values('ana','1',?,?)", fendianid, empresaid);
        // isOperadorDelete is false for "ana", who has a caixa row, and true for "bia", who has
        // none.
        assertFalse(db.isOperadorDelete("ana", empresaid));
        assertTrue(db.isOperadorDelete("bia", empresaid));

        // a table is busy while the wait list holds its number
        closesItsConnections(() -> db.insertWait("M7", empresaid, fendianid, "ana", "", "mesa", 0));
        assertTrue(db.ismesaNumBusy("M7", empresaid, fendianid));
        assertFalse(db.ismesaNumBusy("M8", empresaid, fendianid));
    }

    @Test
    public void waitListOrderAndLines() throws Exception {
        // Row "5|2 itens|ana|Rui|12.00|0|0" shows the argument order: number, company, branch,
        // cashier, client, description, total; the total is kept with two decimals and zuofei and
        // done start at 0.
        db.insertWait("5", empresaid, fendianid, "ana", "Rui", "2 itens", 12);
        assertEquals(Arrays.asList("5|2 itens|ana|Rui|12.00|0|0"), column(
                "select paihao||'|'||descrip||'|'||caixa||'|'||cliente||'|'||total||'|'||zuofei||'|'||done from paihao where empresaid=?", empresaid));
        db.insertWaitX("5", "C1", "Arroz", "2", "3.5", "7", empresaid, fendianid, "ana");
        db.insertWaitX("5", "C2", "Feijao", "1", "5", "5", empresaid, fendianid, "ana");
        // Each line reads item, quantity with one decimal, "*", price and value with two decimals,
        // then a newline; paihaoXsoma adds the values: 7 + 5 = 12.
        assertEquals("Arroz 2.0*3.50=7.00\nFeijao 1.0*5.00=5.00\n", db.getwaitDetail("5", empresaid));
        assertEquals(12f, db.paihaoXsoma("5", empresaid), 0.001);

        db.deleteWaitX1("C2", empresaid, fendianid, "5");
        // Deleting C2 leaves only C1 with its cashier and branch, and the sum drops to 7.
        assertEquals(Arrays.asList("C1|ana|" + fendianid), column("select cod||'|'||caixa||'|'||fendianid from paihaox where empresaid=?", empresaid));
        assertEquals(7f, db.paihaoXsoma("5", empresaid), 0.001);

        // Year, month and day are passed without leading zeros, e.g. 2025-3-7 gives "2025", "3",
        // "7".
        String[] today = new SimpleDateFormat("yyyy-M-d").format(Calendar.getInstance().getTime()).split("-");
        // Today holds one wait row, number 5; a date with no rows gives "0".
        assertEquals("1", db.waiNum(empresaid, fendianid, today[0], today[1], today[2]));
        assertEquals("0", db.waiNum(empresaid, fendianid, "2001", "1", "1"));
        // open orders only: a cancelled or finished one does not count
        sql("insert into paihao(paihao,data,zuofei,done,empresaid,fendianid) values('6',current_timestamp,1,0,?,?)", empresaid, fendianid);
        sql("insert into paihao(paihao,data,zuofei,done,empresaid,fendianid) values('7',current_timestamp,0,1,?,?)", empresaid, fendianid);
        // Of numbers 5, 6 and 7 only 5 is neither cancelled nor done, so the count is "1".
        assertEquals("1", db.waiNumOperador(empresaid, fendianid));
    }

    @Test
    public void historyRecordedCountedAndMarkedRead() throws Exception {
        closesItsConnections(() -> db.historyInsert("apagou produto Arroz", "ana", empresaid));
        db.historyInsert("preço alterado", "ana", empresaid);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // Both entries are stored as unread (yiyue 0) under operator ana with today's date.
        assertEquals(Arrays.asList("ana|0|" + today, "ana|0|" + today),
                column("select operador||'|'||yiyue||'|'||cast(data as date) from history where empresaid=?", empresaid));

        // A search word narrows the count and the same count lands in xproall; with 1 as the last
        // argument "produto" matches one entry.
        assertEquals(1, (int) db.historyfind(empresaid, "produto", 1));
        assertEquals(1, (int) db.xproall);
        db.historyfind(empresaid, "", 0);
        // With 0 and no word both unread entries count, giving 2.
        assertEquals(2, (int) db.xproall);

        db.historyUpdateyiyue(one("select id from history where empresaid=? and neirong like '%produto%'", empresaid));
        db.historyfind(empresaid, "", 0);
        // Once the produto entry is marked read, 0 counts only the remaining unread entry (1),
        // while 1 still counts both (2).
        assertEquals(1, (int) db.xproall);
        db.historyfind(empresaid, "", 1);
        assertEquals(2, (int) db.xproall);
    }

    @Test
    public void productAndCategoryLifecycle() throws Exception {
        db.insertPro("C1", "Arroz branco", "2.5", empresaid, 1, "Comida", 0);
        // Price is stored with two decimals and detail is "from Phone", though no detail was
        // passed.
        assertEquals("1|2.50|from Phone|Comida", one("select peso||'|'||preco||'|'||detail||'|'||tipo from produto where empresaid=?", empresaid));
        assertTrue(db.isCodOnly("C1", empresaid));
        assertEquals("C1", db.codPro);
        assertFalse(db.isCodOnly("C2", empresaid));
        // codPro is cleared so the next check proves findProname sets it itself.
        db.codPro = null;
        assertTrue(db.findProname("Arroz branco", empresaid));
        assertEquals("C1", db.codPro);
        // findProname needs the whole name: "Arroz" alone is not found.
        assertFalse(db.findProname("Arroz", empresaid));
        // itemFindno is false for "Arroz", part of the stored name, and true for "Feijao", which
        // matches nothing.
        assertFalse(db.itemFindno("Arroz", empresaid));
        assertTrue(db.itemFindno("Feijao", empresaid));
        assertEquals(1, (int) db.QuantiPro(empresaid));
        assertEquals("Arroz branco", db.NamePro(empresaid, "C1"));
        assertEquals(one("select id from produto where empresaid=?", empresaid), db.idProZZ(empresaid, "C1"));

        // A comma decimal "3,5" makes UpdatePro return false; the same call with "3.5" succeeds.
        assertFalse(db.UpdatePro("C1", empresaid, "3,5", "1.2", "grão longo", "Mercearia", "7", 0, 1, "Arroz", 1, 30.0));
        assertTrue(db.UpdatePro("C1", empresaid, "3.5", "1.2", "grão longo", "Mercearia", "7", 0, 1, "Arroz", 1, 30.0));
        // Stock "7" comes back as 7.0 and price and cost with two decimals.
        assertEquals("Arroz|3.50|1.20|grão longo|Mercearia|7.0|0|1|1|30.0", one("select item||'|'||preco||'|'||jinjia||'|'||detail"
                + "||'|'||tipo||'|'||estoque||'|'||peso||'|'||isprecofix||'|'||expira||'|'||baozhiqi from produto where empresaid=?", empresaid));

        // "-999" is returned when the branch has no estoquefendian row; a row with 4 gives "4.0".
        assertEquals("-999", db.Estoquefendian(empresaid, "C1", fendianid));
        sql("insert into estoquefendian(empresaid,cod,fendianid,estoque) values(?,'C1',?,4)", empresaid, fendianid);
        assertEquals("4.0", db.Estoquefendian(empresaid, "C1", fendianid));

        closesItsConnections(() -> db.deletePro("C1", empresaid));
        assertEquals(0, (int) db.QuantiPro(empresaid));

        db.insertTipo("Bebidas", empresaid, "1");
        db.insertTipo("Comida", empresaid, "0");
        // Deleting Comida leaves Bebidas with its isweb value "1".
        db.deleteTipo("Comida", empresaid);
        assertEquals(Arrays.asList("Bebidas|1"), column("select tipo||'|'||isweb from tipo where empresaid=?", empresaid));
    }

    @Test
    public void syncQueuedOncePerPcAndMarkedDeleted() throws Exception {
        String proid = unique("9");
        sql("insert into pclista(pc,empresaid) values('PC1',?)", empresaid);
        sql("insert into pclista(pc,empresaid) values('PC2',?)", empresaid);
        // Before queueing, the product id has no sync rows.
        assertFalse(db.checkidpinTong(proid));

        closesItsConnections(() -> db.tongbuPCall(proid, 1, "pro", empresaid));
        // Calling twice still leaves one row per pclista PC, both with status 1 and type "pro".
        db.tongbuPCall(proid, 1, "pro", empresaid);
        String rows = "select pc||'|'||status||'|'||type from caixaTongbu where caixaid=? order by pc";
        assertEquals(Arrays.asList("PC1|1|pro", "PC2|1|pro"), column(rows, proid));
        assertTrue(db.checkidpinTong(proid));

        db.updateTongbuTodelete(proid);
        // updateTongbuTodelete moves every queued row for the id to status 2.
        assertEquals(Arrays.asList("PC1|2|pro", "PC2|2|pro"), column(rows, proid));
    }

    @Test
    public void localRowGettersAndUpdates() {
        Databasehelper local = new Databasehelper(RuntimeEnvironment.getApplication());
        // shujuku is null while there is no local row; the fifth insertData argument becomes its
        // value.
        assertNull(local.shujuku());
        local.insertData("", "", "", "E1", "dbE1");
        assertEquals("dbE1", local.shujuku());

        local.updateDataOperador("1", "ana", "F1");
        assertEquals("ana", local.operadordget());
        assertEquals("F1", local.fendianidGet());
        // ClearOperador empties the operator but keeps the branch id.
        local.ClearOperador("1", "");
        assertEquals("", local.operadordget());
        assertEquals("F1", local.fendianidGet());

        local.updateVersion("1", "2024");
        Cursor row = local.getAllData();
        row.moveToFirst();
        // updateVersion writes COL_8 and leaves the company id in COL_5 as it was.
        assertEquals("2024", row.getString(row.getColumnIndex(Databasehelper.COL_8)));
        assertEquals("E1", row.getString(row.getColumnIndex(Databasehelper.COL_5)));
        row.close();
    }
}
