/*
 * The reply of getProByItem and getProByTipo. SerializedName maps the capitalized JSON keys Data
 * and TotalPages onto these fields.
 */
package com.example.myapplication.ViewHolder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetProNamebyitemResponse {
    @SerializedName("Data")
    public List<Produto> data;

    @SerializedName("TotalPages")
    public int totalPages;
}
