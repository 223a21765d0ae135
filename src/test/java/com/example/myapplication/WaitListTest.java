/*
 * Robolectric tests of the wait list: each test first calls login() for the company id, seeds
 * paihao (orders) and paihaox (order lines) through sql(), then opens waitNum and waits with
 * until() before asserting, since the list and title fill in after the activity starts. The first
 * test follows one order from the list into waitNumShow, then picks another day in the date
 * dialog; the second checks the title count.
 */
package com.example.myapplication;

import static com.example.myapplication.ShopSession.*;
import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.empresaConfirma;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The wait list waitNum and the lines of one order in waitNumShow. */
@RunWith(RobolectricTestRunner.class)
public class WaitListTest {

    @Before
    public void standInsUp() {
        standIns();
    }

    /**
     * Text of the first row's kehuPointDetail field, which joins an order's total and description,
     * e.g. "Total:$3.80-Descrip:hoje".
     */
    private static String detail(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.kehuPointDetail)).getText().toString();
    }

    @Test
    public void todaysOrdersOrAPickedDaysAreListedAndAnOrderShowsItsLines() throws Exception {
        String e = login();
        String f = empresaConfirma.fendianid;
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Three orders: '3' today in this branch, '1' on 2024-03-05 in this branch, and '4' today
        // but in branch 'x'. Only '3' should show on opening, hence the count of 1.
        sql("insert into paihao(paihao,descrip,data,empresaid,fendianid,caixa,total) values"
                + "('3','hoje',?,?,?,'ana',3.80),('1','antigo','2024-03-05 12:00:00',?,?,'ana',9.00),('4','outra',?,?,'x','ana',1)",
                today, e, f, e, f, today, e);
        // Both lines belong to order '3': 2 x 1.5 = 3 and 1 x 0.8 = 0.8, which add up to its total
        // of 3.80.
        sql("insert into paihaox(cod,item,quanti,preco,valor,paihao,data,empresaid,fendianid) values"
                + "('p1','Pao',2,1.5,3,'3',?,?,?),('l1','Leite',1,0.8,0.8,'3',?,?,?)", today, e, f, today, e, f);

        waitNum wait = start(waitNum.class, new Intent());
        RecyclerView list = wait.findViewById(R.id.kehurecyclerView);
        until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Total:$3.80-Descrip:hoje", detail(list));
        row(list, 0).performClick();

        // next(wait) supplies the Intent that the row click asked to start.
        waitNumShow show = start(waitNumShow.class, next(wait));
        RecyclerView lines = show.findViewById(R.id.RecyclerView);
        until(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getItemCount());
        View pao = row(lines, 0);
        assertEquals("Pao", ((TextView) pao.findViewById(R.id.cardshowItem)).getText().toString());
        // The row shows price before quantity.
        assertEquals("1.5 x 2.0", ((TextView) pao.findViewById(R.id.cardshowPrecoQuanti)).getText().toString());

        wait.findViewById(R.id.imagex).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2 is March and the date matches order '1'.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the reloaded list and the shijian label, since either may update first.
        until(() -> list.getAdapter().getItemCount() > 0 && !text(wait, R.id.shijian).isEmpty());
        assertEquals("2024-03-05", text(wait, R.id.shijian));
        assertEquals("Total:$9.00-Descrip:antigo", detail(list));
    }

    @Test
    public void aRestaurantsTitleCountsTodaysTables() throws Exception {
        String e = login();
        // With this yuyan row in place, the title is expected to count today's paihao rows as
        // tables.
        new yuyan(RuntimeEnvironment.getApplication()).insertData("", "1", "");
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Two orders today in this branch, so the title should read "Total mesa 2".
        sql("insert into paihao(paihao,data,empresaid,fendianid) values('7',?,?,?),('9',?,?,?)",
                today, e, empresaConfirma.fendianid, today, e, empresaConfirma.fendianid);

        waitNum wait = start(waitNum.class, new Intent());
        until(() -> "Total mesa 2".equals(wait.getTitle().toString()));
    }
}
