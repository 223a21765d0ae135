/*
 * One row of the list returned by ApiService.getPaihaoXList.
 */
package com.example.myapplication.ViewHolder;

public class PaihaoXItem {
    public String cod;
    public String item;
    public double valor;
    public double quanti;
    public double preco;
}
