/*
 * Body for ApiService.getPaihaoXList. The constructor sets all four public string fields in
 * parameter order.
 */
package com.example.myapplication.ViewHolder;

public class PaihaoXRequestP {
    public String Empresaid;
    public String Fendianid;
    public String Paihao;
    public String Shujuku;

    public PaihaoXRequestP(String empresaid, String fendianid, String paihao, String shujuku) {
        Empresaid = empresaid;
        Fendianid = fendianid;
        Paihao = paihao;
        Shujuku = shujuku;
    }
}
