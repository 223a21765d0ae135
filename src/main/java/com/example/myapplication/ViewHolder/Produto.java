/*
 * Product record that holds every attribute as a String, so callers must parse numeric values
 * themselves. All eleven fields are private with getters, but only seven have setters. peso,
 * expira, baozhiqi and isprecofix can therefore be filled only by reflection-based deserialization
 * such as Gson's, which writes fields directly by name. A JSON key that is absent leaves its field
 * null.
 */
package com.example.myapplication.ViewHolder;

public class Produto {
    private String cod;
    private String item;
    private String preco;
    private String detail;
    private String tipo;
    private String jinjia;
    private String estoque;
    private String isprecofix;
    private String baozhiqi;
    private String expira;
    private String peso;
    public String getPeso() { return peso; }
    public String getExpira() { return expira; }
    public String getBaozhiqi() { return baozhiqi; }
    public String getIsprecofix() { return isprecofix; }
    public String getCod() { return cod; }
    public String getItem() { return item; }
    public String getPreco() { return preco; }
    public String getDetail() { return detail; }
    public String getTipo() { return tipo; }
    public String getJinjia() { return jinjia; }
    public String getEstoque() { return estoque; }

    public void setCod(String cod) { this.cod = cod; }
    public void setItem(String item) { this.item = item; }
    public void setPreco(String preco) { this.preco = preco; }
    public void setDetail(String detail) { this.detail = detail; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public void setJinjia(String jinjia) { this.jinjia = jinjia; }
    public void setEstoque(String estoque) { this.estoque = estoque; }
}
