package com.example.myapplication.ViewHolder;

/**
 * One cart or order line of cardshowAdapter: image URL, item name, "preco x quanti", value and cod.
 */
public class cardshowitem {
    private String mImageUrl;
    private String mitem;
    private String mprecoquanti;
    private String mvalor;
    private String mcod;

    public cardshowitem(String imageUrl, String item, String precoquanti, String valor, String cod) {
        mImageUrl = imageUrl;
        mitem = item;
        mprecoquanti = precoquanti;
        mvalor = valor;
        mcod = cod;
    }

    public String getMimageUrl() {
        return mImageUrl;
    }

    public String getMitem() {
        return mitem;
    }

    public String getMprecoquanti() {
        return mprecoquanti;
    }

    public String getMvalor() {
        return mvalor;
    }

    public String getMcod() {
        return mcod;
    }
}
