/*
 * Daily totals and payment-method breakdown from the summary reply.
 */
package com.example.myapplication.sales;

public class DaySummaryData {
    public double recebidos;
    public double debitos;
    public double reembolsos;
    public double total;
    public PaymentDetails paymentDetails;
}
