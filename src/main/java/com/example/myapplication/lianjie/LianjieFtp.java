/*
 * Holds FTP host and login values as public fields.
 */
package com.example.myapplication.lianjie;

//连接ftp的服务器

public class LianjieFtp {
    public String host;
    public String username;
    public String password;

}
