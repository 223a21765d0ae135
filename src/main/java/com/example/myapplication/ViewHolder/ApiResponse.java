/*
 * The reply type of addProduto and updateProduto in ApiService: a success flag and a message.
 */
package com.example.myapplication.ViewHolder;

public class ApiResponse {
        public boolean success;
        public String message;
}
