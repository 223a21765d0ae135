package com.example.myapplication.lianjie;

//连接ftp的服务器

public class LianjieFtp {
    /**
     * Plain holder for FTP host and login. Nothing in this class fills the fields.
     */
    public String host;
    public String username;
    public String password;

}
