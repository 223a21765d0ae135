package com.example.myapplication.ViewHolder;

/**
 * One row of kehuPointAdapter: time, detail, value and the number (receipt, wait number or name)
 * the screens act on.
 */
public class kehuPointItem {
    private String mshijian;
    private String mdetail;
    private String mvalue;
    private String mnum;

    public kehuPointItem(String shijian, String detail, String value, String num) {
        mshijian = shijian;
        mdetail = detail;
        mvalue = value;
        mnum = num;
    }

    public String getshijian() {
        return mshijian;
    }

    public String getdetail() {
        return mdetail;
    }

    public String getvalue() {
        return mvalue;
    }

    public String getnum() {
        return mnum;
    }
}
