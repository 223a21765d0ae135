/*
 * Carries the values of a product update as public fields that the constructor copies one by one
 * from its arguments; Expira is an int here, unlike in ProdutoInsertRequest, and Ispeso, Isfix and
 * Baozhiqi are numbers, while Preco, Jinjia and Estoque stay Strings.
 */
package com.example.myapplication.ViewHolder;

public class ProdutoUpdateRequest {
        public String Cod;
        public String Preco;
        public String Jinjia;
        public String Descrip ;
        public String Tipo;
        public String Estoque;
        public int Ispeso;
        public int Isfix;
        public String Item;
        public int Expira;
        public double Baozhiqi;
        public String Empresaid;
        public String Shujuku;

        public ProdutoUpdateRequest(String cod, String preco, String jinjia, String descrip,
                                    String tipo, String estoque, int ispeso, int isfix,
                                    String item, int expira, double baozhiqi,String empresaid, String shujuku) {
                Cod = cod;
                Preco = preco;
                Jinjia = jinjia;
                Descrip=descrip;
                Tipo=tipo;
                Estoque=estoque;
                Ispeso=ispeso;
                Isfix=isfix;
                Item = item;
                Expira = expira;
                Empresaid = empresaid;
                Shujuku = shujuku;
                // Baozhiqi is assigned last, although it comes before empresaid in the argument
                // list; each field is set once, so this order has no effect.
                Baozhiqi =baozhiqi;

        }

}
