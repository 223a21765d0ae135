/*
 * The login reply: a success flag, the token and fendianid stored by Login, and an error message.
 */
package com.example.myapplication.ViewHolder;

public class LoginResponse {
    public boolean success;
    public String token;
    public String fendianid;
    public String message;

}
