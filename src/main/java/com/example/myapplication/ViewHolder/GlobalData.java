/*
 * Static lists shared across screens: one of tipo strings and one of Produto entries.
 */
package com.example.myapplication.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GlobalData {
    public static List<String> tipoList = new ArrayList<>();  // 存储大类
    public static List<Produto> prodetail = new ArrayList<>();
}
