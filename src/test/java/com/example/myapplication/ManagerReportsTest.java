/*
 * Tests check the manager reports — FechaConta's cash summary, chartActivity's monthly bars,
 * FechacontaHoje's receipts per branch and day with CardShowRecibodetail lines, and lucro's
 * ranking with lucroB's volumes. Helpers write receipt and line rows into the recibo and Lrecibo
 * table pairs, and each report is expected to add both tables and drop rows marked retorna=1 or
 * treat them as refunds. logIn and localCompany set the company state the screens read before they
 * start. Screens that fill in later are waited on with until, and date dialogs are answered by
 * pick.
 */
package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.sales.FechaConta;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;


/** Manager reports: cash summary, sales chart, receipts, profit; and the day ranges. */
@RunWith(RobolectricTestRunner.class)
public class ManagerReportsTest {
    /**
     * ISO yyyy-MM-dd, the same form the receipt timestamps use.
     */
    static final String TODAY = LocalDate.now().toString();

    @Before
    public void standInsUp() {
        standIns();
    }

    @Test
    public void cashSummaryShowsTodayAndAPickedDateByMethod() throws Exception {
        String e = unique("e"), f = unique("f");
        logIn(e, f);
        // Today: 10 cash, 5.50 VINT4 from Lrecibo and a 2.00 cash refund; the 7.00 cheque of
        // 2021-03-05 must stay out of today's figures.
        receipt("recibo", e, f, unique("n"), TODAY + " 10:00:00", "10.00", "DINHEIRO", 0);
        receipt("Lrecibo", e, f, unique("n"), TODAY + " 11:00:00", "5.50", "VINT4", 0);
        receipt("recibo", e, f, unique("n"), TODAY + " 12:00:00", "2.00", "DINHEIRO", 1);
        receipt("recibo", e, f, unique("n"), "2021-03-05 09:00:00", "7.00", "CHEQUE", 0);

        FechaConta screen = start(FechaConta.class, new Intent());
        // Total 13.5 = 10 + 5.5 − 2 and received 15.5 = 10 + 5.5; cash is 8 because the refund
        // comes off it, and VINT4 counts as card.
        until(() -> text(screen, R.id.tv_total).equals(money(13.5)));
        assertEquals(money(15.5), text(screen, R.id.tv_recebidos));
        assertEquals(money(2), text(screen, R.id.tv_reembolsos));
        assertEquals(money(8), text(screen, R.id.tv_cash));
        assertEquals(money(5.5), text(screen, R.id.tv_card));

        screen.findViewById(R.id.btn_pick_date).performClick();
        pick(2021, 3, 5);
        // On 2021-03-05 only the cheque counts, so total and cheque are 7 and cash 0.
        until(() -> text(screen, R.id.tv_total).equals(money(7)));
        assertEquals(money(7), text(screen, R.id.tv_cheque));
        assertEquals(money(0), text(screen, R.id.tv_cash));
    }

    @Test
    public void salesChartDrawsTheLastTwelveMonths() throws Exception {
        String e = unique("e");
        // The chart needs only the static company fields, so no cashier login is done.
        Databasehelper.empresaid = e;
        Databasehelper.shujukux = "db_" + e;
        YearMonth now = YearMonth.now();
        // This month: 100 + 50 from both tables counted, the 999 refund left out, giving 150; last
        // month 30.
        receipt("recibo", e, "f", unique("n"), now.atDay(1) + " 08:00:00", "100.00", "DINHEIRO", 0);
        receipt("Lrecibo", e, "f", unique("n"), now.atDay(1) + " 09:00:00", "50.00", "DINHEIRO", 0);
        receipt("recibo", e, "f", unique("n"), now.atDay(1) + " 10:00:00", "999.00", "DINHEIRO", 1);
        receipt("recibo", e, "f", unique("n"), now.minusMonths(1).atDay(1) + " 08:00:00", "30.00", "DINHEIRO", 0);

        chartActivity screen = start(chartActivity.class, new Intent());
        BarChart chart = screen.findViewById(R.id.barChart);
        until(() -> chart.getData() != null);
        List<BarEntry> bars = chart.getData().getDataSet().getEntries();
        // Twelve bars, oldest first: index 11 is this month, 10 the previous one, and index 0,
        // eleven months back, has nothing.
        assertEquals(12, bars.size());
        assertEquals(150f, bars.get(11).getY(), 0.001);
        assertEquals(30f, bars.get(10).getY(), 0.001);
        assertEquals(0f, bars.get(0).getY(), 0.001);
        assertTrue(chart.getDescription().getText().endsWith(now.toString()));
    }

    @Test
    public void receiptsOfABranchAndDayWithTheirLines() throws Exception {
        String e = unique("e"), f = unique("f"), f2 = unique("f"), n = unique("n");
        localCompany(e);
        logIn(e, f);
        sql("insert into fendian(fendianid,fendian,empresaid) values(?,?,?)", f, "Centro", e);
        sql("insert into fendian(fendianid,fendian,empresaid) values(?,?,?)", f2, "Norte", e);
        // Today branch f has 12.50 + 7.50 = 20, branch f2 has 4; on 2021-03-05 f has 3 and f2 6.
        receipt("recibo", e, f, n, TODAY + " 09:00:00", "12.50", "DINHEIRO", 0);
        receipt("Lrecibo", e, f, unique("n"), TODAY + " 10:00:00", "7.50", "DINHEIRO", 0);
        receipt("recibo", e, f2, unique("n"), TODAY + " 10:00:00", "4.00", "DINHEIRO", 0);
        receipt("recibo", e, f, unique("n"), "2021-03-05 08:00:00", "3.00", "DINHEIRO", 0);
        receipt("recibo", e, f2, unique("n"), "2021-03-05 08:00:00", "6.00", "DINHEIRO", 0);
        line("recibodetail", e, f, n, "Arroz", "2", "5.00", "10.00", TODAY + " 09:00:00");
        line("Lrecibodetail", e, f, n, "Sal", "1", "2.50", "2.50", TODAY + " 09:00:00");

        FechacontaHoje screen = start(FechacontaHoje.class, new Intent());
        // The screen opens on the logged-in branch f and today.
        assertEquals("20.0", text(screen, R.id.totalx));
        ListView branches = screen.findViewById(R.id.txtLIST);
        assertEquals(2, branches.getAdapter().getCount());
        assertEquals(f2 + "/Norte", branches.getAdapter().getItem(1));

        RecyclerView rows = screen.findViewById(R.id.RecyclerViewX);
        // The row is found by receipt number because list order is not fixed; its value is that
        // receipt's 12.50.
        View row = row(rows, numAt(screen, n));
        assertEquals("12.50", ((TextView) row.findViewById(R.id.kehuPointValue)).getText().toString());
        row.performClick();
        Intent detail = next(screen);
        assertEquals(CardShowRecibodetail.class.getName(), detail.getComponent().getClassName());
        CardShowRecibodetail lines = start(CardShowRecibodetail.class, detail);
        // Lines from both detail tables join: 10 + 2.5 = 12.5 total and 2 + 1 = 3 units over two
        // lines.
        assertEquals("Total:12.5", text(lines, R.id.ShowTotal));
        assertEquals("quanti:3.0", text(lines, R.id.ShowQuanti));
        assertEquals(2, ((RecyclerView) lines.findViewById(R.id.CardShowrecyclerView)).getAdapter().getItemCount());

        // Position 1 is f2 ("Norte"), whose today total is 4.0.
        branches.performItemClick(null, 1, 1);
        assertEquals("4.0", text(screen, R.id.totalx));

        screen.findViewById(R.id.picT).performClick();
        pick(2021, 3, 5);
        assertEquals("2021-03-05", text(screen, R.id.shijian));
        assertEquals("6.0", text(screen, R.id.totalx)); // still the tapped branch
    }

    @Test
    public void aDayRunsFromMidnightToTheNextMidnight() throws Exception {
        String e = unique("e"), f = unique("f"), n = unique("n");
        localCompany(e);
        logIn(e, f);
        // 00:00:00 and 23:59:59 of the 5th are inside the day; 00:00:00 of the 6th is not, so 4 +
        // 1 = 5.
        receipt("recibo", e, f, n, "2021-03-05 23:59:59", "4.00", "DINHEIRO", 0);
        receipt("Lrecibo", e, f, unique("n"), "2021-03-05 00:00:00", "1.00", "DINHEIRO", 0);
        receipt("recibo", e, f, unique("n"), "2021-03-06 00:00:00", "8.00", "DINHEIRO", 0);
        line("recibodetail", e, f, n, "Arroz", "1", "4.00", "4.00", "2021-03-05 23:59:59");
        line("recibodetail", e, f, n, "Sal", "1", "8.00", "8.00", "2021-03-06 00:00:00");

        FechacontaHoje receipts = start(FechacontaHoje.class, new Intent());
        receipts.findViewById(R.id.picT).performClick();
        pick(2021, 3, 5);
        assertEquals("5.0", text(receipts, R.id.totalx));
        row(receipts.findViewById(R.id.RecyclerViewX), numAt(receipts, n)).performClick();
        CardShowRecibodetail lines = start(CardShowRecibodetail.class, next(receipts));
        // Both lines share the receipt number, but only the one timed on the 5th counts, so the
        // total is 4.0.
        assertEquals("Total:4.0", text(lines, R.id.ShowTotal));

        FechaConta summary = start(FechaConta.class, new Intent());
        // None of these receipts is dated today, so the summary first shows 0 before the date is
        // picked.
        until(() -> text(summary, R.id.tv_total).equals(money(0)));
        summary.findViewById(R.id.btn_pick_date).performClick();
        pick(2021, 3, 5);
        until(() -> text(summary, R.id.tv_total).equals(money(5)));
    }

    @Test
    public void profitRankingByYearOrMonthThenVolumeByYearAndMonth() throws Exception {
        String e = unique("e");
        Databasehelper.empresaid = e;
        LocalDate now = LocalDate.now();
        String thisMonth = now.withDayOfMonth(1) + " 10:00:00";
        // Another month of the same year: February when now is January, January otherwise.
        String otherMonth = now.withMonth(now.getMonthValue() == 1 ? 2 : 1).withDayOfMonth(1) + " 10:00:00";
        sql("insert into produto(cod,item,preco,jinjia,empresaid) values('a','Arroz',10,6,?)", e);
        sql("insert into produto(cod,item,preco,jinjia,empresaid) values('b','Feijao',5,2,?)", e);
        line("recibodetail", e, "f", "1", "Arroz", "3", "10", "30", thisMonth);
        line("recibodetail", e, "f", "2", "Feijao", "1", "5", "5", thisMonth);
        line("recibodetail", e, "f", "3", "Feijao", "10", "5", "50", otherMonth);
        line("Lrecibodetail", e, "f", "4", "Feijao", "5", "5", "25", thisMonth);
        // A year ago, outside this year's volume.
        line("recibodetail", e, "f", "5", "Feijao", "100", "5", "500", now.minusYears(1) + " 10:00:00");
        // Written by hand because line always sets retorna 0; this returned line must not count.
        sql("insert into recibodetail(num,empresaid,fendianid,cod,item,quanti,preco,valor,shijian,retorna) values('6',?,'f','feijao','Feijao',7,5,35,?,1)", e, thisMonth);

        lucro ranking = start(lucro.class, new Intent());
        RecyclerView list = ranking.findViewById(R.id.kaishirecyclerView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Over the year Feijao ranks above Arroz.
        assertEquals("Feijao", name(list, 0));
        assertEquals("Arroz", name(list, 1));

        ranking.findViewById(R.id.picT).performClick();
        // Picking day 1 of this month switches to a monthly ranking, where Arroz leads.
        pick(now.getYear(), now.getMonthValue(), 1);
        until(() -> "Arroz".equals(name(list, 0)));
        assertEquals("Feijao", name(list, 1));

        ranking.findViewById(R.id.ano).performClick();
        Thread.sleep(1000); // the yearly reload runs while the row is tapped
        row(list, 1).performClick();
        Intent volume = next(ranking);
        // Row 1 of the yearly list is Feijao, passed on under "proname".
        assertEquals("Feijao", volume.getStringExtra("proname"));
        lucroB years = start(lucroB.class, volume);
        RecyclerView yearRows = years.findViewById(R.id.kehurecyclerView);
        assertEquals(2, yearRows.getAdapter().getItemCount());
        View first = row(yearRows, 0);
        assertEquals(String.valueOf(now.getYear()), ((TextView) first.findViewById(R.id.kehuPointShijian)).getText().toString());
        // Text up to ": " is stripped; 16 = 1 + 10 + 5 Feijao units this year, without last year's
        // 100 or the returned 7.
        assertEquals(16, Double.parseDouble(((TextView) first.findViewById(R.id.kehuPointValue)).getText().toString().replaceAll(".*: ", "")), 0.001);

        first.performClick();
        // Tapping the year row fills the chart with one bar per month that has sales: this month 1
        // + 5 = 6, the other month 10.
        List<BarEntry> bars = ((BarChart) years.findViewById(R.id.barChart)).getData().getDataSet().getEntries();
        assertEquals(2, bars.size());
        for (BarEntry bar : bars) {
            assertEquals(bar.getX() == now.getMonthValue() ? 6f : 10f, bar.getY(), 0.001);
        }
        closesItsConnections(first::performClick);
    }

    /** A cashier of a new company and branch logged in through api/login, as Login does. */
    static void logIn(String e, String f) throws Exception {
        // Password 123 here must match what apiLogin sends; the static company and database name
        // must be set first.
        sql("insert into caixa(name,codigo,fendianid,empresaid) values('ana','123',?,?)", f, e);
        Databasehelper.empresaid = e;
        Databasehelper.shujukux = "db_" + e;
        apiLogin("ana", "123", e, "db_" + e);
    }

    /** The company kept on the phone, as empresaConfirma keeps it. */
    static void localCompany(String e) {
        Databasehelper local = new Databasehelper(RuntimeEnvironment.getApplication());
        // Company e is stored with database "db_" + e, the same name logIn uses.
        local.insertData("1", "x", "ana", e, "db_" + e);
        local.empresaidGet();
    }

    static void receipt(String table, String e, String f, String num, String at, String pago, String metodo, int retorna) throws Exception {
        // The table name is spliced into the statement text while every value is a bound
        // parameter; the cashier is always ana.
        sql("insert into " + table + "(num,empresaid,fendianid,caixa,shijian,pago,metodo,retorna) values(?,?,?,'ana',?,?,?,?)",
                num, e, f, at, pago, metodo, retorna);
    }

    static void line(String table, String e, String f, String num, String item, String quanti, String preco, String valor, String at) throws Exception {
        // cod is the item name lowercased and retorna is always 0.
        sql("insert into " + table + "(num,empresaid,fendianid,cod,item,quanti,preco,valor,shijian,retorna) values(?,?,?,?,?,?,?,?,?,0)",
                num, e, f, item.toLowerCase(), item, quanti, preco, valor, at);
    }

    static String money(double x) {
        // Two decimals in the default locale, e.g. 13.5 gives "13.50".
        return String.format("%.2f", x);
    }

    /** Sets the date on the open date picker and confirms it; month counts from 1. */
    static void pick(int year, int month, int day) {
        // Waits until the newest dialog is a showing DatePickerDialog, since the button opens it
        // asynchronously.
        until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, hence month − 1.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
    }

    static int numAt(FechacontaHoje screen, String num) {
        // Scans from position 0 with no upper bound, so num must be on the screen.
        for (int i = 0; ; i++) if (num.equals(screen.getNum(i))) return i;
    }

    static String name(RecyclerView list, int position) {
        // Reads the kaishiName text of the row at that position.
        return ((TextView) row(list, position).findViewById(R.id.kaishiName)).getText().toString();
    }
}
