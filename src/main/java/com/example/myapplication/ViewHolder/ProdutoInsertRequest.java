/*
 * Carries a new product's values as public String fields, each copied by the constructor from the
 * argument of the same name; even Peso, Preco and Expira stay text, with no parsing or checks.
 */
package com.example.myapplication.ViewHolder;

public class ProdutoInsertRequest {
    public String Cod;
    public String Item;
    public String Peso;
    public String Preco;
    public String Tipo;
    public String Expira;
    public String Empresaid;
    public String Shujuku;

    public ProdutoInsertRequest(String cod, String item, String peso, String preco, String tipo, String expira,
                                String empresaid,
                                String shujuku) {
        Cod = cod;
        Item = item;
        Peso = peso;
        Preco = preco;
        Tipo = tipo;
        Expira = expira;
        Empresaid=empresaid;
        Shujuku = shujuku;
    }
}
