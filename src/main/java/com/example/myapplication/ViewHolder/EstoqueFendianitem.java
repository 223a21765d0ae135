/*
 * Holds one branch's stock line as five strings, set once in the constructor and only read back
 * through getters, with no parsing or checks.
 */
package com.example.myapplication.ViewHolder;

/**
 * One branch's stock of a product, as EstoqueFendianitemAdapter shows it.
 */
public class EstoqueFendianitem {
    private String mfendianname;
    private String mfendianID;
    private String mfendianEstoque;
    private String mcod;
    private String mempresaid;

    /**
     * The arguments come in the order name, branch ID, stock, cod, empresaid. The stock count is
     * kept as the given text.
     */
    public EstoqueFendianitem(String fendianname, String fendianID, String estoque, String cod, String empresaid) {
        mfendianname = fendianname;
        mfendianID = fendianID;
        mfendianEstoque = estoque;
        mcod = cod;
        mempresaid = empresaid;
    }

    public String getMfendianname() {
        return mfendianname;
    }

    public String getMfendianID() {
        return mfendianID;
    }

    public String getMfendianEstoque() {
        return mfendianEstoque;
    }

    public String getMcod() {
        return mcod;
    }

    public String getMempresaid() {
        return mempresaid;
    }
}
