/*
 * Request body for ApiService.addPaihaoFull: header fields and a Total, with the line items
 * carried in Items.
 */
package com.example.myapplication.ViewHolder;

import java.util.List;

public class AddPaihaoFullRequest {

    public String Empresaid;
    public String Fendianid;
    public String Caixa;
    public String Shijian;
    public String Cliente;
    public String Descrip;
    public double Total;
    public String Shujuku;
    public List<PaihaoxRequest> Items;
}
