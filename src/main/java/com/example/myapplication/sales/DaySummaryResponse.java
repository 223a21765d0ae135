/*
 * Summary reply envelope; data is read only when success holds.
 */
package com.example.myapplication.sales;

public class DaySummaryResponse {
    public boolean success;
    public String message;
    public DaySummaryData data;
}
