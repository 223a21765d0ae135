/*
 * A success flag and a message, held as public fields only.
 */
package com.example.myapplication.ViewHolder;

public class ApiError {
        public boolean success;
        public String message;
}
