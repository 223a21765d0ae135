/*
 * Groups a Shujuku, Cod and Empresaid in private fields set only by the constructor, with no
 * getters.
 */
package com.example.myapplication.estoque;

public class EstoqueRequest {
    private String Shujuku;
    private String Cod;
    private String Empresaid;

    // 构造函数
    public EstoqueRequest(String shujuku,String cod, String empresaid) {
        Shujuku = shujuku;
        Cod = cod;
        Empresaid = empresaid;
    }


}
