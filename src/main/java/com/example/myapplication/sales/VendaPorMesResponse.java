/*
 * One getVendaPorMes list element: a Mes label and its Total.
 */
package com.example.myapplication.sales;

public class VendaPorMesResponse {
    public String Mes;
    public double Total;
}
