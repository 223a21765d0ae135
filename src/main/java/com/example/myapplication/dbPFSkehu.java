/*
 * Reads and writes customer rows in the kehu table of a SQL Server database over a direct jTDS
 * connection. Each method opens its own connection through connectionclass, runs one prepared
 * statement and closes the connection. getinfofromVipcod copies the found row into this object's
 * public fields, so callers read the result from the instance after a true return. Every method
 * returns false instead of throwing when the connection is null or an exception occurs.
 */
package com.example.myapplication;

import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class dbPFSkehu {
    /**
     * Host, user and password come from system properties with built-in defaults, and the database
     * name comes from dbstringPFS. Returns null after logging when the driver is missing or the
     * connection fails. The permissive thread policy lets this blocking network call run on
     * whichever thread calls it, including the main thread.
     */
    public Connection connectionclass(){
        StrictMode.ThreadPolicy policy=new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con=null;

        try{

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String connectionurl="jdbc:jtds:sqlserver://"+System.getProperty("pfs.db.host", "www.api-host.example:12345")+";databaseName="+dbstringPFS.DATABASE_NAME+";user="+System.getProperty("pfs.db.user", "YOUR_USER")+";password="+System.getProperty("pfs.db.password", "YOUR_PASSWORD")+";";
            con=DriverManager.getConnection(connectionurl);
        }
        catch (SQLException e){
            Log.e("erro here 1:",e.getMessage());

        }
        catch(ClassNotFoundException ex){
            Log.e("erro here2:",ex.getMessage());

        }
        catch(Exception ex1){
            Log.e("error here 3",ex1.getMessage());

        }
        return con;
    }


    /**
     * Filled by getinfofromVipcod; they keep the values of an earlier lookup when a later one
     * finds nothing.
     */
    public  String kehuid;
    public String kehuname;
    public String kehutel;
    public String kehumovel;
    public String kehunif;
    public String kehuvipcod;
    public String picpath;



    public boolean getinfofromVipcod(String vipcod,String empresaid){

        String query;
        int x=0;

        try {
            Connection con=connectionclass();
            if(con!=null){
                // isnull turns a missing picpath into an empty string, so picpath is never null
                // after a match.
                query="select id,name,tel,movel,nif,vipcod,isnull(picpath,'')as picpath from kehu where empresaid=? and vipcod= ? " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,empresaid);
                stmt.setString(2,vipcod);
                ResultSet rs =stmt.executeQuery();
                // Each matching row overwrites the fields, so with duplicates the last row wins.
                // The method returns true only when exactly one row matched: two matches leave the
                // second row in the fields yet return false.
                while (rs.next()){
                    x++;

                    kehuid=rs.getString("id");
                    kehuname=rs.getString("name");
                    kehutel=rs.getString("tel");
                    kehumovel=rs.getString("movel");
                    kehunif=rs.getString("nif");
                    kehuvipcod=rs.getString("vipcod");
                    picpath=rs.getString("picpath");
                }
                con.close();
                stmt.close();

            }
        }
        catch (Exception ex){

        }
        return x==1;

    }


    /**
     * Returns true once the update runs, even when no row has that id; nif and vipcod are left
     * unchanged.
     */
    public boolean UpdateKehu(String kehuid,String name,String tel,String movel,String picpath){

        String query;

        try {
            Connection con=connectionclass();
            if(con!=null){
                query="Update kehu set name=?,tel=?,movel=?,picpath=? where id=?  " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,name);
                stmt.setString(2,tel);
                stmt.setString(3,movel);
                stmt.setString(4,picpath);
                stmt.setString(5,kehuid);
                stmt.executeUpdate();
                con.close();
                stmt.close();
                return true;
            }
        }
        catch (Exception ex){

        }
        return false;
    }

    /**
     * This insert sets neither the row's id nor its vipcod; true means only that the statement ran
     * without error.
     */
    public boolean addKehu(String name,String tel,String movel,String email,String nif,String empresaid,String picpathx){

        String query;

        try {
            Connection con=connectionclass();
            if(con!=null){
                query="Insert into kehu(Name,nif,tel,movel,email,empresaid,picpath) values(?,?,?,?,?,?,?) " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,name);
                stmt.setString(2,nif);
                stmt.setString(3,tel);
                stmt.setString(4,movel);
                stmt.setString(5,email);
                stmt.setString(6,empresaid);
                stmt.setString(7,picpathx);
                stmt.executeUpdate();
                con.close();
                stmt.close();
                return true;
            }
        }
        catch (Exception ex){

        }
        return false;
    }

    public boolean isnameChongfu(String name,String empresaid){

        String query;
        int x=0;

        try {
            Connection con=connectionclass();
            if(con!=null){
                query="select count(*) as count from kehu where empresaid=? and name= ? " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,empresaid);
                stmt.setString(2,name);
                ResultSet rs =stmt.executeQuery();
                while (rs.next()){

                    x=Integer.parseInt(rs.getString("count"));

                }
                // True when at least one row in the company already has this exact name. A false
                // result also covers a failed connection or query, so on its own it does not prove
                // the name is free.
                if(x>=1){
                    con.close();
                    stmt.close();
                    return true;
                }


                con.close();
                stmt.close();



            }
        }
        catch (Exception ex){

        }
        return false;

    }

}
