/*
 * Walks a shopper from the category tiles through the product list and product detail to the cart
 * screens under Robolectric. ShopSession.login gives the session and company id, and cart() reads
 * back the cart rows. Products are seeded with sql under that company, while cart lines come from
 * addToCart or from the detail screen. Later assertions depend on the totals, rows and order those
 * calls leave behind.
 */
package com.example.myapplication;

import static com.example.myapplication.ShopSession.*;
import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.GlobalData;
import com.example.myapplication.ViewHolder.Produto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Products menu2, product detail proDetail, cart CardShow and EditCart. */
@RunWith(RobolectricTestRunner.class)
public class ProductsCartTest {

    @Before
    public void standInsUp() {
        // Runs TestSupport's standIns before every test.
        standIns();
    }

    @Test
    public void categoryTileWithSearchTextListsTheMatchingProductsAndOpensTheDetail() throws Exception {
        String e = login();
        // Only Bebidas has a tipo row, so with the search text "Co" one tile appears; its list
        // then shows only Cola, because Coco is a Frutas product and Agua does not match "Co".
        sql("insert into tipo(tipo,empresaid) values('Bebidas',?)", e);
        sql("insert into produto(cod,item,preco,tipo,empresaid) values('c1','Cola',2.5,'Bebidas',?),"
                + "('c2','Coco',1,'Frutas',?),('c3','Agua',1,'Bebidas',?)", e, e, e);

        chaxu home = start(chaxu.class, new Intent());
        ((EditText) home.findViewById(R.id.txtChaxun1)).setText("Co");
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        until(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 1);
        row(tiles, 0).performClick();

        menu2 list = start(menu2.class, next(home));
        RecyclerView rows = list.findViewById(R.id.RecyclerView);
        until(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        View cola = row(rows, 0);
        assertEquals("Cola", ((TextView) cola.findViewById(R.id.kaishiName)).getText().toString());
        cola.performClick();

        proDetail detail = start(proDetail.class, next(list));
        assertEquals("c1", text(detail, R.id.product_cod_detail));
        // The price 2.5 is shown with two decimals, "2.50".
        assertEquals("2.50", text(detail, R.id.product_price_detail));
    }

    @Test
    public void detailQuantityIsAddedToTheCartAndASecondAddOfTheSameCodSums() throws Exception {
        login();
        // One Leite line comes first, so after Pao is added the cart holds two rows and Pao is the
        // last one.
        addToCart("Leite", "l1", "1", "0.8");
        Produto pao = new Produto();
        pao.setCod("p1");
        pao.setItem("Pao");
        pao.setPreco("1.5");
        // prodetail is cleared and given only Pao before the screen opens with the code p1.
        GlobalData.prodetail.clear();
        GlobalData.prodetail.add(pao);

        proDetail d = start(proDetail.class, new Intent().putExtra("prodetailcod", "p1"));
        d.findViewById(R.id.jia).performClick();
        d.findViewById(R.id.jia).performClick();
        d.findViewById(R.id.jian).performClick();
        // Two jia clicks and one jian click, starting from 1: 1, 2, 3, then 2, so the field reads
        // "2.0".
        assertEquals("2.0", text(d, R.id.shuliang));
        d.findViewById(R.id.btnADDtoCart).performClick();
        ((EditText) d.findViewById(R.id.shuliang)).setText("");
        d.findViewById(R.id.jia).performClick();
        d.findViewById(R.id.btnADDtoCart).performClick();
        // After the field is emptied, jia does not give a number, so the add is refused with
        // "Numero only".
        assertEquals("Numero only", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.shuliang)).setText("1.5");
        // Adding 1.5 more of the same code is added to the existing line: 2 + 1.5 = 3.5 for Pao,
        // and 3.5 + 1 of Leite gives a total quantity of 4.5.
        d.findViewById(R.id.btnADDtoCart).performClick();

        assertEquals(4.5, cart().totalQuanti(), 1e-9);
        Cursor rows = cart().getAllData();
        assertEquals(2, rows.getCount());
        rows.moveToLast();
        // Columns 1, 3, 8 and 7 of the last row are item, quantity, price and operator, as the
        // expected text "Pao 3.5 1.5 ana" shows.
        assertEquals("Pao 3.5 1.5 ana", rows.getString(1) + " " + rows.getString(3) + " " + rows.getString(8) + " "
                + rows.getString(7));
        rows.close();

        d.findViewById(R.id.add_product_cart).performClick();
        // add_product_cart opens CardShow.
        assertEquals(CardShow.class.getName(), next(d).getComponent().getClassName());
    }

    @Test
    public void cartShowsRowsAndTotalsDeletesARowAndEditsAQuantity() throws Exception {
        login();
        addToCart("Pao", "p1", "2", "1.5");
        addToCart("Leite", "l1", "1", "0.8");

        CardShow show = start(CardShow.class, new Intent());
        // Total is 2 × 1.5 + 0.8 = 3.8, and the quantities add up to 3.0.
        assertEquals("Total:3.8", text(show, R.id.ShowTotal));
        assertEquals("quanti:3.0", text(show, R.id.ShowQuanti));
        RecyclerView list = show.findViewById(R.id.CardShowrecyclerView);
        assertEquals("1.5 x 2", ((TextView) row(list, 0).findViewById(R.id.cardshowPrecoQuanti)).getText().toString());
        // The first row shows price x quantity, "1.5 x 2"; deleting it with the dialog's first
        // item leaves Leite, so the total is 0.8.
        row(list, 0).findViewById(R.id.cardshowDelete).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Total:0.8", text(show, R.id.ShowTotal));
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        EditCart edit = start(EditCart.class, next(show));
        assertEquals("Leite", text(edit, R.id.Editname));
        ((EditText) edit.findViewById(R.id.EditQuanti)).setText("");
        edit.findViewById(R.id.Editjian).performClick();
        edit.findViewById(R.id.EditOK).performClick();
        // With the quantity emptied, jian and OK start no screen.
        assertNull(shadowOf(edit).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.EditQuanti)).setText("1");
        edit.findViewById(R.id.Editjia).performClick();
        // From "1", jia makes 2, so the new CardShow totals 2 × 0.8 = 1.6, still with a single
        // row.
        edit.findViewById(R.id.EditOK).performClick();

        CardShow again = start(CardShow.class, next(edit));
        assertEquals("Total:1.6", text(again, R.id.ShowTotal));
        assertEquals(1, cart().getAllData().getCount());
    }

    @Test
    public void sendOpensTheOrderScreenDeleteAllEmptiesTheCartAndAnEmptyCartCloses() throws Exception {
        login();
        addToCart("Pao", "p1", "2", "1.5");
        CardShow show = start(CardShow.class, new Intent());
        show.findViewById(R.id.btnSendtoWait).performClick();
        // Send opens BlueActivity while the cart has rows.
        assertEquals(BlueActivity.class.getName(), next(show).getComponent().getClassName());

        show.findViewById(R.id.deleteCart).performClick();
        // The dialog's first item empties the cart, and with no rows a later send only finishes
        // the screen and opens nothing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, cart().getAllData().getCount());

        CardShow empty = start(CardShow.class, new Intent());
        empty.findViewById(R.id.btnSendtoWait).performClick();
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
