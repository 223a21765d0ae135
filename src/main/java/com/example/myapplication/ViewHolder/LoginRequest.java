/*
 * Login body carrying the name, code, empresa id and shujuku that performLogin fills from the form
 * and Databasehelper.
 */
package com.example.myapplication.ViewHolder;

public class LoginRequest {
    public String Name;
    public String Codigo;
    public String Empresaid;
    public String Shujuku;

    public LoginRequest(String name, String cod, String Empresaid,String shujuku) {
        this.Name = name;
        this.Codigo = cod;
        this.Empresaid = Empresaid;
        this.Shujuku = shujuku;
    }
}
