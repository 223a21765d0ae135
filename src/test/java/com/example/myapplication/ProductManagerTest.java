/*
 * Runs the manager's product screens end to end under Robolectric: menu rows opening their
 * screens, adding, searching, editing, deleting and paging products, warehouse and per-branch
 * stock, and opening a product from a scanned code. The @Before method seeds a company, a branch,
 * an admin cashier and a jingli row, saves a local login and calls apiLogin, so screens that save
 * through the API act as that admin. Screens that load or save in the background are awaited with
 * until before anything is read. RecyclerView rows are inspected only after row has forced a
 * measure and layout.
 */
package com.example.myapplication;

import static com.example.myapplication.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.EstoqueFendianitemAdapter;
import com.example.myapplication.ViewHolder.GlobalData;
import com.example.myapplication.ViewHolder.proEditAdapter;
import com.example.myapplication.sales.FechaConta;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** Product management: manager menu, add product, product search, stock, scan. */
@RunWith(RobolectricTestRunner.class)
public class ProductManagerTest {

    /**
     * Set fresh by company() before every test; every seeded row and every query below uses them.
     */
    String empresaid, fendianid;

    /** A company with a valid licence, one branch and its admin logged in, as chaxu leaves them. */
    @Before
    public void company() throws Exception {
        standIns();
        empresaid = unique("e");
        fendianid = unique("f");
        // The same name goes on the empresa row and into the local Databasehelper login, so both
        // sides refer to one database.
        String shujuku = "db_" + empresaid;
        sql("insert into empresa(empresaid,name,shujuku) values(?,?,?)", empresaid, "Loja", shujuku);
        sql("insert into fendian(fendianid,fendian,empresaid) values(?,?,?)", fendianid, "Centro", empresaid);
        sql("insert into caixa(name,codigo,fendianid,empresaid) values('admin','123',?,?)", fendianid, empresaid);
        // jiesu is set one year after today, which the javadoc above calls a valid licence.
        sql("insert into jingli(empresaid,jiesu) values(?,?)", empresaid, LocalDate.now().plusYears(1).toString());
        Databasehelper local = new Databasehelper(RuntimeEnvironment.getApplication());
        // The local login row is saved and read back with empresaidGet before apiLogin is called
        // with the same credentials.
        local.insertData("admin", "123", "Loja", empresaid, shujuku);
        local.empresaidGet();
        apiLogin("admin", "123", empresaid, shujuku);
    }

    private void produto(String cod, String item, String preco, String estoque) throws Exception {
        // Every product is seeded with tipo 'Bebida' under this test's empresaid; price and stock
        // are passed as text.
        sql("insert into produto(cod,item,preco,tipo,estoque,empresaid) values(?,?,?,'Bebida',?,?)", cod, item, preco, estoque, empresaid);
    }

    /** The row's holder after the list has been measured and laid out as on a screen. */
    private static RecyclerView.ViewHolder row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        // Without a measure and layout the RecyclerView binds no holders, so
        // findViewHolderForAdapterPosition would return null; an exact 1080 by 1920 size lays out
        // the visible rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static int rows(Activity screen, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        // Gives -1 while no adapter is set, so an until condition such as "== 2" stays false until
        // the screen has attached its adapter.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** proEdit as JingliMenu's edit row opens it. */
    private proEdit proEdit() {
        // Passes only proEditempresaid, the one extra the menu's edit row is checked to send.
        return start(proEdit.class, new Intent().putExtra("proEditempresaid", empresaid));
    }

    @Test
    public void managerMenuRowsOpenTheirScreens() {
        JingliMenu menu = start(JingliMenu.class, new Intent());
        // Rows and screens are paired by index: R1 opens ProAdd, R2 proEdit and so on down to
        // mybluex, which opens bluePrinter.
        int[] rowIds = {R.id.R1, R.id.R2, R.id.R3, R.id.R4, R.id.R6, R.id.R333, R.id.mybluex};
        List<Class<? extends Activity>> screens = Arrays.asList(ProAdd.class, proEdit.class, chartActivity.class,
                FechaConta.class, LojaSetting.class, history.class, bluePrinter.class);
        for (int i = 0; i < rowIds.length; i++) {
            menu.findViewById(rowIds[i]).performClick();
            Intent opened = next(menu);
            assertEquals(screens.get(i).getName(), opened.getComponent().getClassName());
            // Each opened intent must name the expected class, and the screen started from it must
            // not finish at once.
            assertFalse(start(screens.get(i), opened).isFinishing());
            if (i == 0) {
                assertEquals(empresaid, opened.getStringExtra("proAddempresaid"));
                // The add row also passes a product code made only of digits.
                assertTrue(opened.getStringExtra("proAddCod").matches("\\d+"));
            }
            if (i == 1) assertEquals(empresaid, opened.getStringExtra("proEditempresaid"));
        }
    }

    @Test
    public void proAddSavesTheProductWithTheGeneratedCode() throws Exception {
        // The saved tipo is expected to be "Bebida", the first entry of this list.
        GlobalData.tipoList = new ArrayList<>(Arrays.asList("Bebida", "Fruta")); // as chaxu fills it
        JingliMenu menu = start(JingliMenu.class, new Intent());
        menu.findViewById(R.id.R1).performClick();
        Intent opened = next(menu);
        String cod = opened.getStringExtra("proAddCod");

        ProAdd add = start(ProAdd.class, opened);
        assertEquals(cod, text(add, R.id.proAddCod));
        ((EditText) add.findViewById(R.id.proAddItem)).setText("Sumo de manga");
        ((EditText) add.findViewById(R.id.proAddPreco)).setText("2.5");
        add.findViewById(R.id.proAddSave).performClick();

        // Saving runs in the background; the title "produto adicionado: <cod>" marks it done
        // before the row is read.
        until(() -> ("produto adicionado: " + cod).contentEquals(add.getTitle()));
        assertEquals("Sumo de manga", one("select item from produto where empresaid=? and cod=?", empresaid, cod));
        // The price typed as "2.5" is stored with two decimals, "2.50".
        assertEquals("2.50", one("select preco from produto where empresaid=? and cod=?", empresaid, cod));
        assertEquals("Bebida", one("select tipo from produto where empresaid=? and cod=?", empresaid, cod));
    }

    @Test
    public void proEditSearchOpensProUpdateWhichSavesThroughTheApi() throws Exception {
        produto("c1", "Agua", "1.00", "4");
        produto("c2", "Cerveja", "2.00", "6");
        proEdit edit = proEdit();
        // Both seeded products are listed before any search.
        until(() -> rows(edit, R.id.EditrecyclerView) == 2);

        ((EditText) edit.findViewById(R.id.proEditItem)).setText("Cerv");
        ((EditText) edit.findViewById(R.id.proEditItem)).onEditorAction(EditorInfo.IME_ACTION_NEXT); // no key event
        // "Cerv" matches only Cerveja, so the search leaves one row, whose second text is the code
        // c2.
        edit.findViewById(R.id.ic_magnify).performClick();
        until(() -> rows(edit, R.id.EditrecyclerView) == 1);
        proEditAdapter.ExampleViewHolder hit = (proEditAdapter.ExampleViewHolder) row(edit, R.id.EditrecyclerView, 0);
        assertEquals("c2", hit.mText2.getText().toString());

        edit.findViewById(R.id.ic_magnify).performClick(); // the row is tapped while a search loads
        // The holder found earlier is tapped while the new search runs, and it must still open
        // proUpdate for Cerveja.
        hit.itemView.performClick();
        Intent opened = next(edit);
        assertEquals(proUpdate.class.getName(), opened.getComponent().getClassName());
        proUpdate update = start(proUpdate.class, opened);
        assertEquals("Cerveja", text(update, R.id.proUpdateItem));
        ((EditText) update.findViewById(R.id.proUpdatePreco)).setText("2.75");
        // The save goes through the API; afterwards the price is 2.75 and the item name is
        // unchanged.
        update.findViewById(R.id.proUpdateSave).performClick();

        until(() -> "produto atualizado".contentEquals(update.getTitle()));
        assertEquals("2.75", one("select preco from produto where empresaid=? and cod='c2'", empresaid));
        assertEquals("Cerveja", one("select item from produto where empresaid=? and cod='c2'", empresaid));
    }

    @Test
    public void proEditDeletesAndOpensStockAndScan() throws Exception {
        produto("c1", "Agua", "1.00", "4");
        produto("c2", "Cerveja", "2.00", "6");
        produto("c3", "Sumo", "3.00", "1");
        proEdit edit = proEdit();
        until(() -> rows(edit, R.id.EditrecyclerView) == 3);

        proEditAdapter.ExampleViewHolder agua = (proEditAdapter.ExampleViewHolder) row(edit, R.id.EditrecyclerView, 0);
        // Row 0 is Agua; its stock control opens Estoquefendian with code c1 and a label of the
        // form "item - $price".
        agua.mEstoque.performClick();
        Intent stock = next(edit);
        assertEquals(Estoquefendian.class.getName(), stock.getComponent().getClassName());
        assertEquals("c1", stock.getStringExtra("estoquefendianCod"));
        assertEquals("Agua - $1.00", stock.getStringExtra("estoquefendianproname"));

        agua.mDeleteImage.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The first dialog item confirms the delete.
        shadowOf(ask).clickOnItem(0);
        Thread.sleep(500); // the second delete is asked before the first one's answer is shown
        ((proEditAdapter.ExampleViewHolder) row(edit, R.id.EditrecyclerView, 1)).mDeleteImage.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> rows(edit, R.id.EditrecyclerView) == 1);
        assertEquals(Arrays.asList("c3"), column("select cod from produto where empresaid=?", empresaid));
        assertEquals("c3", ((proEditAdapter.ExampleViewHolder) row(edit, R.id.EditrecyclerView, 0)).mText2.getText().toString());

        // scanMore opens ScanCodUpdate and passes the company id.
        edit.findViewById(R.id.scanMore).performClick();
        Intent scan = next(edit);
        assertEquals(ScanCodUpdate.class.getName(), scan.getComponent().getClassName());
        assertEquals(empresaid, scan.getStringExtra("scanXempresaid"));
    }

    @Test
    public void proEditPagesWrapAround() throws Exception {
        // 21 products named "Item 00" to "Item 20"; pages of twenty give a full first page and a
        // second page with one row.
        for (int i = 0; i < 21; i++) produto("p" + i, String.format("Item %02d", i), "1", "0");
        proEdit edit = proEdit();
        until(() -> rows(edit, R.id.EditrecyclerView) == 20);
        assertEquals("1/2", text(edit, R.id.pall));
        // btnUp is shown once there is more than one page, and it moves forward.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnUp).getVisibility());

        edit.findViewById(R.id.btnUp).performClick();
        until(() -> rows(edit, R.id.EditrecyclerView) == 1);
        assertEquals("2/2", text(edit, R.id.pall));
        // The last page holds "Item 20", with the price "1" shown as $1.00.
        assertEquals("Item 20 - $1.00", ((proEditAdapter.ExampleViewHolder) row(edit, R.id.EditrecyclerView, 0)).mText1.getText().toString());

        edit.findViewById(R.id.btnUp).performClick(); // last page -> first
        until(() -> rows(edit, R.id.EditrecyclerView) == 20);
        assertEquals("1/2", text(edit, R.id.pall));

        edit.findViewById(R.id.btnDown).performClick(); // first page -> last
        until(() -> rows(edit, R.id.EditrecyclerView) == 1);
        assertEquals("2/2", text(edit, R.id.pall));
    }

    private Estoquefendian stockScreen() throws Exception {
        // Adds a second branch, Norte, that gets no estoquefendian row, so only Centro has branch
        // stock (5) while the warehouse holds 4.
        String other = unique("f");
        sql("insert into fendian(fendianid,fendian,empresaid) values(?,?,?)", other, "Norte", empresaid);
        produto("c1", "Agua", "1.00", "4");
        sql("insert into estoquefendian(empresaid,cod,fendianid,estoque) values(?,'c1',?,5)", empresaid, fendianid);
        // as proEdit's stock control puts them
        Estoquefendian screen = start(Estoquefendian.class, new Intent().putExtra("estoquefendianCod", "c1")
                .putExtra("estoquefendianEstoqueA", "4").putExtra("estoquefendianproname", "Agua - $1.00"));
        // The screen is ready once one row is listed for each of the two branches.
        until(() -> rows(screen, R.id.CardShowrecyclerView1) == 2);
        return screen;
    }

    @Test
    public void stockSetsWarehouseAndBranchStock() throws Exception {
        Estoquefendian screen = stockScreen();
        assertEquals("4", text(screen, R.id.proEstoque));
        ((EditText) screen.findViewById(R.id.proEstoque)).setText("12");
        screen.findViewById(R.id.MODIFICAa).performClick();
        until(() -> "Armazém agora tem 12".contentEquals(screen.getTitle()));
        // The warehouse stock typed as "12" is stored and read back as "12.0".
        assertEquals("12.0", one("select estoque from produto where empresaid=? and cod='c1'", empresaid));

        EstoqueFendianitemAdapter.ExampleViewHolder centro = (EstoqueFendianitemAdapter.ExampleViewHolder) row(screen, R.id.CardShowrecyclerView1, 0);
        EstoqueFendianitemAdapter.ExampleViewHolder norte = (EstoqueFendianitemAdapter.ExampleViewHolder) row(screen, R.id.CardShowrecyclerView1, 1);
        assertEquals("Centro", centro.fendianname.getText().toString());
        assertEquals("5", centro.fendianestoque.getText().toString());
        assertTrue(centro.modifica.isEnabled());
        // a branch with no stock entered (-999) shows 0 and cannot be changed
        assertEquals("Norte", norte.fendianname.getText().toString());
        assertEquals("0", norte.fendianestoque.getText().toString());
        assertFalse(norte.modifica.isEnabled());

        centro.fendianestoque.setText("7");
        // Centro's own control writes 7 into its estoquefendian row and shows "ja renova estoque!"
        // in that row.
        centro.modifica.performClick();
        until(() -> "ja renova estoque!".contentEquals(centro.sucesso.getText()));
        assertEquals("7.0", one("select estoque from estoquefendian where empresaid=? and cod='c1' and fendianid=?", empresaid, fendianid));
        ((EstoqueFendianitemAdapter) ((RecyclerView) screen.findViewById(R.id.CardShowrecyclerView1)).getAdapter()).bindViewHolder(norte, 0); // reused for Centro
        assertTrue(norte.modifica.isEnabled());
        assertEquals("", norte.sucesso.getText().toString());
    }

    @Test
    public void stockRefusesEmptyAndNonNumbers() throws Exception {
        Estoquefendian screen = stockScreen();
        ((EditText) screen.findViewById(R.id.proEstoque)).setText("");
        screen.findViewById(R.id.MODIFICAa).performClick();
        // The main looper is run until idle so a posted toast is shown before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Por favor insira o estoque", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.proEstoque)).setText("1,5");
        screen.findViewById(R.id.MODIFICAa).performClick();
        assertEquals("Numero only", ShadowToast.getTextOfLatestToast());

        EstoqueFendianitemAdapter.ExampleViewHolder centro = (EstoqueFendianitemAdapter.ExampleViewHolder) row(screen, R.id.CardShowrecyclerView1, 0);
        centro.fendianestoque.setText("abc");
        centro.modifica.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A branch field holding "abc" is refused inside the row, in sucesso, rather than by a
        // toast.
        assertEquals("Numero only", centro.sucesso.getText().toString());

        // The refused inputs leave both stocks at their seeded values, read back as 4.0 and 5.0.
        assertEquals("4.0", one("select estoque from produto where empresaid=? and cod='c1'", empresaid));
        assertEquals("5.0", one("select estoque from estoquefendian where empresaid=? and cod='c1' and fendianid=?", empresaid, fendianid));
    }

    @Test
    public void scannedCodeOpensThatProductsDetail() throws Exception {
        produto("789123", "Leite", "1.20", "3");
        // With the extra "0", the screen first starts the SCAN action intent, which is then
        // answered with a result.
        ScanCod scan = start(ScanCod.class, new Intent().putExtra("scanisforproadd", "0"));
        Intent capture = next(scan);
        assertEquals("com.google.zxing.client.android.SCAN", capture.getAction());
        // The scanned code is passed to proDetail as prodetailcod; the detail shows the product's
        // name and its price with two decimals.
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "789123"));

        Intent opened = next(scan);
        assertEquals(proDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals("789123", opened.getStringExtra("prodetailcod"));
        proDetail detail = start(proDetail.class, opened);
        assertEquals("Leite", text(detail, R.id.product_name_detail));
        assertEquals("1.20", text(detail, R.id.product_price_detail));
    }
}
