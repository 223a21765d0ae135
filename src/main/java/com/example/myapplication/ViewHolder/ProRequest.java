/*
 * Body for ApiService.getTipos, carrying only the empresa id and shujuku.
 */
package com.example.myapplication.ViewHolder;

public class ProRequest {
    public String Empresaid;
    public String Shujuku;

    public ProRequest(String empresaid, String shujuku) {
        Empresaid = empresaid;
        Shujuku = shujuku;
    }
}
