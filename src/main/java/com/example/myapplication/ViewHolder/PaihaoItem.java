/*
 * One entry of the list returned by ApiService.getPaihaoList, with every field held as a string.
 */
package com.example.myapplication.ViewHolder;

public class PaihaoItem {
    public String data;
    public String total;
    public String caixa;
    public String descrip;
    public String paihao;
}
