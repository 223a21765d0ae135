/*
 * Holds one product row as four strings fixed at construction and exposed only by getters.
 */
package com.example.myapplication.ViewHolder;

/**
 * One product row of kaishiAdapter: image URL, name, description and price text.
 */
public class kaishiItem {
    private String mImageUrl;
    private String mName;
    private String mDecrip;
    private String mPrice;

    /**
     * The arguments come in the order image URL, name, description, price. The price stays text,
     * so kaishiAdapter shows it as given.
     */
    public kaishiItem(String imageUrl, String name, String descrip, String price) {
        mImageUrl = imageUrl;
        mName = name;
        mDecrip = descrip;
        mPrice = price;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public String getmName() {
        return mName;
    }

    public String getmDecrip() {
        return mDecrip;
    }

    public String getmPrice() {
        return mPrice;
    }
}
