/*
 * One entry of AddPaihaoFullRequest.Items: Item and Cod strings plus three doubles.
 */
package com.example.myapplication.ViewHolder;

public class PaihaoxRequest {
    public String Item;
    public String Cod;
    public double Quanti;
    public double Preco;
    public double Valor;
}
