/*
 * Overrides only the three hooks ScanCod calls. It uses its own layout and reads the company id
 * from the intent extra on every lookup. On a match it opens proUpdate with the found code as
 * "proUpdateCod" and closes the scanner.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;

/**
 * ScanCod's scan and lookup for the company in "scanXempresaid", then proUpdate for the product.
 */
public class ScanCodUpdate extends ScanCod {

    @Override
    protected int layout() {
        return R.layout.activity_scan_cod_update;
    }

    @Override
    protected String empresaid() {
        return getIntent().getExtras().getString("scanXempresaid");
    }

    @Override
    protected void found(String cod) {
        Intent proUpdate1 = new Intent(getApplicationContext(), proUpdate.class);
        Bundle extras = new Bundle();
        extras.putString("proUpdateCod", cod);
        proUpdate1.putExtras(extras);
        startActivity(proUpdate1);
        finish();
    }
}
