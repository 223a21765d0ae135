/*
 * getVendaPorMes body: database, company and an integer Months.
 */
package com.example.myapplication.sales;

public class VendaPorMesRequest {
    public String Shujuku;
    public String Empresaid;
    public int Months;
}
