/*
 * Holds one stock entry as public fields with only the default constructor.
 */
package com.example.myapplication.estoque;

public class EstoqueInfo {
    public String Cod;
    public double Estoque;
    public String Fendian;
    public String Fendianid;
    public String Zona;
}
