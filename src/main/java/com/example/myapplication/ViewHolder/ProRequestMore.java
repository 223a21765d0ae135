/*
 * Body shared by getprodetail and deleteProduct in ApiService. Its lowercase cod field is sent
 * under the JSON key "cod".
 */
package com.example.myapplication.ViewHolder;

public class ProRequestMore {
    public String Empresaid;
    public String Shujuku;
    public String cod;

    public ProRequestMore(String Empresaid, String Shujuku, String cod) {
        this.Empresaid = Empresaid;
        this.Shujuku = Shujuku;
        this.cod = cod;
    }
}
