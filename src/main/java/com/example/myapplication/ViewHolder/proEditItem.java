/*
 * Row data for proEditAdapter. The four strings are set once in the constructor and read by
 * onBindViewHolder. There are no setters, so showing a changed product needs a new item in the
 * list.
 */
package com.example.myapplication.ViewHolder;

/**
 * One product row of proEditAdapter: image URL, "item - $price", cod and stock.
 */
public class proEditItem {
    private String mImageUrl;
    private String mText1;
    private String mText2;
    private String mText3;

    public proEditItem(String imageUrl, String text1, String text2, String text3) {
        mImageUrl = imageUrl;
        mText1 = text1;
        mText2 = text2;
        mText3 = text3;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getText1() {
        return mText1;
    }

    public String getText2() {
        return mText2;
    }

    public String getText3() {
        return mText3;
    }
}
