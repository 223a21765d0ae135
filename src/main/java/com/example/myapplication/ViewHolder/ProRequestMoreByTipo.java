/*
 * Body for ApiService.getProByTipo, which sends Item and Tipo with the empresa and shujuku. The
 * reply is a GetProNamebyitemResponse.
 */
package com.example.myapplication.ViewHolder;

public class ProRequestMoreByTipo {
    public String Empresaid;
    public String Shujuku;
    public String Item;
    public String Tipo;

    public ProRequestMoreByTipo(String Empresaid, String Shujuku, String Item, String Tipo) {
        this.Empresaid = Empresaid;
        this.Shujuku = Shujuku;
        this.Item = Item;
        this.Tipo = Tipo;
    }
}
