package com.example.myapplication.ViewHolder;

/**
 * One category tile of ExampleAdapter: image URL, a label and the category name.
 */
public class ExampleItem {
    private String mImageUrl;
    private String mText1;
    private String mText2;

    public ExampleItem(String imageUrl, String text1, String text2) {
        mImageUrl = imageUrl;
        mText1 = text1;
        mText2 = text2;
    }

    public void changeText1(String text) {
        mText1 = text;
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
}
