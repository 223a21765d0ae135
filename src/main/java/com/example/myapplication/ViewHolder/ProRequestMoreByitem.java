/*
 * Body for ApiService.getProByItem. Page is sent with the Item value, and the
 * GetProNamebyitemResponse reply carries TotalPages.
 */
package com.example.myapplication.ViewHolder;

public class ProRequestMoreByitem {
    public String Empresaid;
    public String Shujuku;
    public String Item;
    public int Page;

    public ProRequestMoreByitem(String Empresaid, String Shujuku, String Item, int Page) {
        this.Empresaid = Empresaid;
        this.Shujuku = Shujuku;
        this.Item = Item;
        this.Page = Page;
    }
}
