/*
 * The reply of ApiService.addPaihaoFull: a success flag, a message and the paihao string.
 */
package com.example.myapplication.ViewHolder;

public class ApiResponsePaihao{
    public boolean success;
    public String message;
    public String paihao;
}
