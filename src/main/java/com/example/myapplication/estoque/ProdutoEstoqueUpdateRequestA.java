/*
 * Same shape as EstoqueRequest plus an Estoque amount as a double; all four private fields are set
 * once by the constructor.
 */
package com.example.myapplication.estoque;

public class ProdutoEstoqueUpdateRequestA {
    private String Shujuku;
    private String Cod;
    private String Empresaid;
    private double Estoque;

    // 构造函数
    public ProdutoEstoqueUpdateRequestA(String shujuku,String cod, String empresaid,double estoque) {
        Shujuku = shujuku;
        Cod = cod;
        Empresaid = empresaid;
        Estoque=estoque;
    }


}
