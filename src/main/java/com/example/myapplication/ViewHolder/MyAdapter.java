package com.example.myapplication.ViewHolder;

/**
 * Only a field type in menu2; nothing calls a member of it.
 */
public class MyAdapter {
}
