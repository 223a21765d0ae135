/*
 * Amounts per payment method; field names match the reply's keys, accents included.
 */
package com.example.myapplication.sales;

public class PaymentDetails {
    public double DINHEIRO;
    public double TRANSFERÊNCIA;// 注意这里带重音字符
    public double VINT4;
    public double CHEQUE;
    public double POINT;

}
