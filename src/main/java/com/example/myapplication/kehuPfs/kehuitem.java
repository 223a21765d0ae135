package com.example.myapplication.kehuPfs;

/**
 * One customer row of kehuAdapter: photo URL, name, VIP code, VIP date and VIP end.
 */
public class kehuitem {
    private String mImageUrl;
    private String mText1;
    private String mText2;
    private String mText3;
    private String mText4;

    public kehuitem(String imageUrl, String name, String vipcod, String vipdata, String vipend) {
        mImageUrl = imageUrl;
        mText1 = name;
        mText2 = vipcod;
        mText3 = vipdata;
        mText4 = vipend;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getText1() {
        return mText1;
    }

    // The VIP code
    public String getText2() {
        return mText2;
    }

    public String getText3() {
        return mText3;
    }

    public String getText4() {
        return mText4;
    }
}
