/*
 * Like ProdutoEstoqueUpdateRequestA with an added Fendianid; the five private fields are set once
 * by the constructor, which takes fendianid last, after estoque.
 */
package com.example.myapplication.estoque;

public class ProdutoEstoqueUpdateRequestF {
    private String Shujuku;
    private String Cod;
    private String Empresaid;
    private double Estoque;
    private String Fendianid;

    // 构造函数
    public ProdutoEstoqueUpdateRequestF(String shujuku,String cod, String empresaid,double estoque,String fendianid) {
        Shujuku = shujuku;
        Cod = cod;
        Empresaid = empresaid;
        Estoque=estoque;
        Fendianid=fendianid;
    }


}
