/*
 * Data access for a point-of-sale app. It talks directly to a SQL Server database through jTDS,
 * and sends branch stock changes to a REST endpoint through Retrofit. Almost every method follows
 * one pattern. connectionclass opens a new connection, a parameterized statement is bound with the
 * company id and other keys, and the result is read. On the success path the connection and
 * statement are then closed. Failures are swallowed and turned into a fixed fallback such as
 * false, null, 0 or "-999". Some lookups leave results in instance fields (fendianid, codPro,
 * xproall), which callers read on the same instance after the call.
 */
package com.example.myapplication;

import android.os.StrictMode;
import android.util.Log;

import com.example.myapplication.ViewHolder.ApiService;
import com.example.myapplication.ViewHolder.EstoqueFendianitemAdapter;
import com.example.myapplication.ViewHolder.empresaConfirma;
import com.example.myapplication.estoque.ProdutoEstoqueUpdateRequestF;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Keeps no connection between calls, because each method opens and closes its own. The only
 * instance state is the three result fields below.
 */
public class dbstringPFS {

    public static final String USERNAME = "XXX";
    public static final String PASSWORD = "pXXX";
    /**
     * Host and port come from the pfs.db.host system property, with a built-in fallback. The value
     * is read once when the class is initialized, so setting the property later has no effect
     * here.
     */
    public static final String DATABASE_URL = System.getProperty("pfs.db.host", "www.store.example:12345");
    /**
     * Not final, so other code can change it. connectionclass reads the current value on every
     * call.
     */
    public static String DATABASE_NAME = "XXX";
    private static final String TAG = "Estoquefendian";
    /**
     * Log tag used by idProZZ, historyInsert and caixaTongbu.
     */
    private static final String TAGx = "proEdit";

    /**
     * Set by isCodOnly and findProname to the cod of the last row read. It keeps its previous
     * value when no row matches or the query fails.
     */
    public String codPro;
    /**
     * Set by LoginO to the branch id of the last matching caixa row. This happens even when
     * duplicate matches make the login return false.
     */
    public String fendianid=null;
    /**
     * Raw history row count from the last successful historyfind. A failed query leaves the
     * previous count in place, and the page count is computed from that.
     */
    public Integer xproall=0;


    /**
     * Opens a new jTDS SQL Server connection for one operation and returns it. It returns null
     * when loading the driver or connecting fails; the error is only logged, so every caller must
     * test for null. User and password come from the pfs.db.user and pfs.db.password system
     * properties, each with a fallback.
     */
    public Connection connectionclass(){

        // Allowing everything on the current thread's policy lets the blocking network connect run
        // on the Android main thread, which would otherwise throw NetworkOnMainThreadException.
        // The relaxed policy stays on the whole thread, not just this call.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con=null;
        String ConnectionURL=null;

        try{
            // Loading this class registers the jTDS driver with DriverManager, so getConnection
            // can resolve the jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");//sql server
            // The URL is built fresh on each call as host;databaseName=...;user=...;password=...,
            // using the current DATABASE_NAME.
            ConnectionURL="jdbc:jtds:sqlserver://"+DATABASE_URL+";databaseName="+DATABASE_NAME+";user="+System.getProperty("pfs.db.user", "pXXX")+";password="+System.getProperty("pfs.db.password", "XXXX")+";";//sql server
            con= DriverManager.getConnection(ConnectionURL);


        }catch (SQLException ex){
            Log.e("erro here 1:",ex.getMessage());

        }catch (ClassNotFoundException ex){
            Log.e("erro here2:",ex.getMessage());

        }catch (Exception ex){
            Log.e("error here 3",ex.getMessage());

        }

        return con;
    }

    /**
     * Checks operator credentials against caixa for one company. It returns true only when exactly
     * one row matches both name and codigo. Zero or several matches, no connection, or any SQL
     * error all give false.
     */
    public boolean LoginO(String name,String codigo,String empresaid){
        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "select name,fendianid from caixa where empresaid=? and name=? and codigo=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, name);
                stmt.setString(3, codigo);
                ResultSet rs = stmt.executeQuery();
                int x=0;

                // Rows are counted so that duplicate operator records give false instead of an
                // arbitrary pick. fendianid ends up holding the value from the last row read.
                while (rs.next()) {

                    x++;
                    fendianid = rs.getString("fendianid");
                }

                 if(x==1) {

                    con.close();
                    stmt.close();
                     return true;

                 }else{
                     con.close();
                     stmt.close();
                     return false;
                 }

               } else {
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Answers whether no product of the company has a name containing item. The result is true
     * when the count is 0. It is false when at least one product matches, and also when the lookup
     * fails, so a failure looks the same as a match.
     */
    public boolean itemFindno(String item,String empresaid){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "select count(*) as 'countP' from produto where empresaid=? and item like ? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                // Wrapping item in % makes this a substring match. Any % or _ inside item also act
                // as SQL wildcards, and an empty item matches every product with a non-null name.
                stmt.setString(2, "%" + item + "%");
                ResultSet rs = stmt.executeQuery();


                while (rs.next()) {
                    // count(*) always yields exactly one row, so this loop runs once and either
                    // returns true or falls through to false.
                    if(rs.getString("countP").equals("0")){
                        con.close();
                        stmt.close();
                        return true;
                    }

                }

                con.close();
                stmt.close();


            }
        }
        catch (Exception ex)
        {
            return false;
        }

        return false;
    }

    /**
     * Checks that product code cod exists exactly once for the company, and stores it in codPro.
     * Zero rows or duplicates give false, as do connection and SQL failures.
     */
    public boolean isCodOnly(String cod,String empresaid){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "select cod from produto where empresaid=? and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                ResultSet rs = stmt.executeQuery();
                int x=0;

                while (rs.next()) {

                    x++;

                   codPro = rs.getString("cod");
                }

                if(x==1) {

                    con.close();
                    stmt.close();
                    return true;

                }else{
                    con.close();
                    stmt.close();
                    return false;
                }

            } else {
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }


    }

    /**
     * Looks up a product by exact name, with no wildcards unlike itemFindno, and stores its code
     * in codPro. Only a single match returns true. With duplicate names, codPro still receives the
     * last row's code but the result is false.
     */
    public boolean findProname(String item,String empresaid){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "select cod from produto where empresaid=? and item=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, item);
                ResultSet rs = stmt.executeQuery();
                int x=0;

                while (rs.next()) {
                    x++;
                    codPro = rs.getString("cod");
                }

                if(x==1) {

                    con.close();
                    stmt.close();
                    return true;

                }else{
                    con.close();
                    stmt.close();
                    return false;
                }

            } else {
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }


    }


    /**
     * Returns true when no caixa row of the company has this operator name. Any existing row, no
     * connection, or a failure returns false.
     */
    public boolean isOperadorDelete(String operador,String empresaid){
        String x=null;
        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "select count(*) as 'count' from caixa where empresaid=? and name=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, operador);
                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    x= rs.getString("count");
                }

                if(x.equals("0")) {

                    con.close();
                    stmt.close();
                    return true;

                }else{
                    con.close();
                    stmt.close();
                    return false;
                }

            } else {
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }


    }



    /**
     * Counts the company's products. It returns 0 on no connection or any failure, which callers
     * cannot tell apart from an empty catalogue.
     */
    public Integer QuantiPro(String empresaid){

        Integer x=0;

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "select count(*) as 'count' from produto where empresaid=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {

                    x= Integer.parseInt(rs.getString("count"));
                }

                con.close();
                stmt.close();

            } else {
            }
        }
        catch (Exception ex)
        {
            return x;
        }

                return x;
    }

    public Integer QuantiProfind(String item){

        Integer x=0;

            return x;
    }


    // devolve o número de páginas (20 registros por página)
    public Integer historyfind(String empresaid,String item,int readall){


        try {

            Connection  con = connectionclass();


            if (con != null) {
                String query;

                    // readall=1 counts every history entry whose neirong contains item. Any other
                    // value counts only entries with yiyue=0.
                    if(readall==1){

                       query = "select count(*) as 'count' from history where empresaid=? and  neirong like ?   ";
                    }else{

                        query = "select count(*) as 'count' from history where empresaid=? and  neirong like ? and yiyue=0 ";
                    }

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, "%" + item + "%");
                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    // The raw count stays readable in xproall after the call, alongside the page
                    // count returned below.
                    xproall=Integer.parseInt(rs.getString("count"));
                }

                con.close();
                stmt.close();


            } else {
            }
        }
        catch (Exception ex)
        {
        }
        // Ceiling division by 20 with a floor of one page. For example, 0 rows gives 1, 20 rows
        // gives 39/20 = 1, 21 rows gives 40/20 = 2, and 45 rows gives 64/20 = 3. Callers therefore
        // always get at least one page.
        return xproall == 0 ? 1 : (xproall + 19) / 20;
    }

    /**
     * Marks one history entry as read by id. An unknown id updates no rows, and failures are
     * silent.
     */
    public void historyUpdateyiyue(String id){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "update history  set yiyue=1 where id=?  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, id);
                stmt.executeUpdate();

                    con.close();
                    stmt.close();



            } else {
            }
        }
        catch (Exception ex)
        {

        }


    }


    /**
     * Sums pago over recibo rows whose shijian lies in the half-open range from the given month up
     * to, but not including, the next month.
     */
    public double monthtotalRecibo(String empresaid,String ano,String month,Connection con){

        double x=0;
        String month1=ano+"-"+month;
        // month1 is year-month text. month2 comes from addMonth, so a month of 12 rolls over to
        // month 01 of the following year.
        String month2=addMonth(1,month1);


        try {
             con = connectionclass();


            if (con != null) {

                    String query = "SELECT sum(pago) as 'count' from dbo.recibo where empresaid=? and shijian>=? and shijian<? ";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, empresaid);
                    stmt.setString(2, month1);
                    stmt.setString(3, month2);
                    ResultSet rs = stmt.executeQuery();
                    String ss=null;

                    while (rs.next()) {
                        ss= rs.getString("count");
                    }

                     stmt.close();
                     con.close();
                // With no matching rows, sum returns NULL and ss stays null. parseDouble then
                // throws, and the catch leaves x at 0, so an empty month reports 0.
                x=Double.parseDouble(ss);

            } else {
            }
        }
        catch (Exception ex)
        {

        }

        return x;
    }

    /**
     * Shifts yyyy-MM text by x months and returns it in the same format; a negative x goes
     * backwards. For example, month 11 plus 3 gives month 02 of the next year. Text that does not
     * parse returns an empty string.
     */
    public String addMonth(int x, String dateString) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            Date date = sdf.parse(dateString);

            // 使用Calendar类来进行日期计算
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, x); // 加x个月

            Date newDate = calendar.getTime();
            return sdf.format(newDate);

        }catch (Exception e){

        }

        return "";

    }

    /**
     * Reads one product's stock for one branch as text. "-999" marks no connection, a query error,
     * or no matching row. If several rows match, the last one read wins.
     */
    public String Estoquefendian(String empresaid,String cod,String fendianid){
        String ss="-999";

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "SELECT estoque from dbo.estoquefendian where empresaid=? and cod=? and fendianid=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                stmt.setString(3, fendianid);
                ResultSet rs = stmt.executeQuery();


                while (rs.next()) {
                    ss= rs.getString("estoque");
                }

                con.close();
                stmt.close();


            } else {
                return "-999";
            }
        }
        catch (Exception ex)
        {
            return "-999";
        }
        return ss;
    }


    /**
     * Returns the item name of the product with this code. It returns null when no row matches,
     * when there is no connection, or when the lookup fails.
     */
    public String NamePro(String empresaid,String cod){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "SELECT item,id from dbo.produto where empresaid=? and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                ResultSet rs = stmt.executeQuery();
                String ss=null;

                while (rs.next()) {
                    ss= rs.getString("item");
                }

                 con.close();
                stmt.close();

                return ss;

            } else {
                return null;
            }
        }
        catch (Exception ex)
        {

        }
        return null;

    }

    /**
     * Returns the product's id column as text, or null when there is no row or the lookup fails.
     * The value is logged under TAGx in both cases.
     */
    public String idProZZ(String empresaid,String cod){

        String ss=null;
        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "SELECT id as 'idx' from dbo.produto where empresaid=? and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                ResultSet rs = stmt.executeQuery();


                while (rs.next()) {
                    ss= rs.getString("idx");
                }

                con.close();
                stmt.close();



            } else {
                ss=null;
            }
            Log.d(TAGx,"idx= "+ss);
        }
        catch (Exception ex)
        {
            Log.d(TAGx,"idx erro is null??????"+ss);
        }
        return ss;

    }

    /**
     * Reports whether any caixaTongbu row of type 'pro' exists for this id. When the connection or
     * query fails it answers true, the same as when a row exists.
     */
    public boolean checkidpinTong(String idprox){


        String x=null;

        try {

            Connection  con = connectionclass();


            if (con != null) {

                    String query = "select count(*) as count from caixaTongbu where caixaid=? and type='pro' ";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, idprox);
                    ResultSet rs = stmt.executeQuery();


                    while (rs.next()) {
                        x= rs.getString("count");
                    }

                    if(x.equals("0")) {
                         con.close();
                        stmt.close();
                        return false;
                    }else{
                        con.close();
                        stmt.close();
                        return true;
                    }



            } else {
                return true;
            }
        }
        catch (Exception ex)
        {
            return true;
        }

    }
    /**
     * Sets status 2 on every 'pro' caixaTongbu row for this id, across all pcs at once. Failures
     * are silent.
     */
    public void updateTongbuTodelete(String idprox){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "update caixaTongbu  set status=2 where caixaid=? and type='pro'  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, idprox);
                stmt.executeUpdate();


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {
         }

    }


    /**
     * Fans one change out to each pc listed in pclista for the company by calling caixaTongbu once
     * per row. The outer result set stays open while each call opens and closes a second
     * connection of its own.
     */
    public void tongbuPCall(String proid,int status,String type,String empresaid){
        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "SELECT pc from dbo.pclista where  empresaid=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();
                 String pcdizhi;


                while (rs.next()) {

                    pcdizhi= rs.getString("pc");
                    caixaTongbu(proid,pcdizhi,status,type);
                }


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {
        }


    }

    /**
     * Appends a history entry with yiyue 0, stamped with the device's local time as yyyy-MM-dd
     * HH:mm:ss text. Errors are only logged.
     */
    public void historyInsert(String neirong,String operador,String empresaid){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String shijian=sdf.format(c.getTime());
        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "Insert into history(neirong,data,operador,yiyue,empresaid) values(?,?,?,'0' ,? ) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, neirong);
                stmt.setString(2, shijian);
                stmt.setString(3, operador);
                stmt.setString(4, empresaid);
                stmt.executeUpdate();



                con.close();
                stmt.close();


            } else {
            }
        }
        catch (Exception ex)
        {
            Log.d(TAGx,"caixa TONGBU ERRO?="+ex);
        }

        return;

    }


    /**
     * Inserts a sync row for this pc and id in a single statement, only if no row with that
     * caixaid and pc exists yet. Calling it twice for the same pair adds nothing. The existence
     * test ignores type and status, so an existing row keeps its old status.
     */
    private void caixaTongbu(String idxx,String pc,int status,String type){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                // Parameters 5 and 6 repeat idxx and pc for the NOT EXISTS test, so they must stay
                // in step with parameters 1 and 2.
                String query = "Insert into caixaTongbu(pc,caixaid,status,type) Select ?,?,?,?" +
                        "  where not exists(select caixaid from caixaTongbu where caixaid=? and pc=?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, pc);
                stmt.setString(2, idxx);
                stmt.setString(3, String.valueOf(status));
                stmt.setString(4, type);
                stmt.setString(5, idxx);
                stmt.setString(6, pc);
                stmt.executeUpdate();

                con.close();
                stmt.close();


            } else {
            }
        }
        catch (Exception ex)
        {
            Log.d(TAGx,"caixa TONGBU ERRO?="+ex);
        }

        return;

    }










    /**
     * Maps a branch id to its fendian name. It returns null when the id is missing or the lookup
     * fails, and no company filter is applied.
     */
    public String NameFendian(String fendianid){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "SELECT fendian from dbo.fendian where fendianid=?  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, fendianid);
                ResultSet rs = stmt.executeQuery();
                String ss=null;

                while (rs.next()) {
                    ss= rs.getString("fendian");
                }

                con.close();
                stmt.close();

                return ss;

            } else {
                return null;
            }
        }
        catch (Exception ex)
        {

        }
        return null;

    }








    /**
     * Sends a branch stock change to the REST API asynchronously and reports the outcome only
     * through callback. The request takes Databasehelper.shujukux and Databasehelper.empresaid
     * from static fields, and the bearer token from empresaConfirma.token, so these must be set
     * beforehand. estoque must parse as a double. Otherwise NumberFormatException is thrown here,
     * before any request is made and without calling the callback.
     */
    public void UpdateFendianEstoque(String cod,String estoque,String fendianidx, EstoqueFendianitemAdapter.EstoqueCallback callback){

        // Configurar Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pfs.api.url", "https://www.store.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // Criar a instância da API
        ApiService apiService = retrofit.create(ApiService.class);

        // Criar objeto de requisição

        ProdutoEstoqueUpdateRequestF request = new ProdutoEstoqueUpdateRequestF(
                Databasehelper.shujukux,
                cod,
                Databasehelper.empresaid,
                Double.parseDouble(estoque),
                fendianidx);

        // Adicionar o token "Bearer " ao valor do empresaConfirma.token
        String token = "Bearer " + empresaConfirma.token;

        // enqueue runs the request off the calling thread, and on Android Retrofit delivers
        // onResponse and onFailure on the main thread.
        Call<String> call = apiService.atualizarEstoquef(request,token);

        // Fazer a chamada
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 2xx response still counts as failure unless its body, with double quotes
                // stripped, equals sucesso ignoring case. In that case the body text is passed on
                // in the message. Non-2xx responses report only the HTTP code.
                if (response.isSuccessful()) {
                    // Remove aspas do JSON retornado (se necessário)
                    String resultado = response.body().replace("\"", "");

                    if ("sucesso".equalsIgnoreCase(resultado)) {
                        callback.onResult(true, "Atualização bem-sucedida");
                    } else {
                        callback.onResult(false, "Falha: " + resultado);
                    }
                } else {
                    callback.onResult(false, "Erro HTTP: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and response conversion errors both arrive here.
                callback.onResult(false, "Falha de conexão: " + t.getMessage());
            }
        });



    }



    public void UpdateProEstoqueA(String cod,String empresaid,String estoqueN){

    }




    /**
     * Tells whether queue number mesaNum is already taken in this branch. It returns true only
     * when exactly one paihao row has that number. A count of two or more returns false, as does
     * any failure.
     */
    public boolean ismesaNumBusy(String mesaNum,String empresaid,String fendianid){//有没有被占用

        String x=null;
        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "select count(*) as count from paihao where empresaid=? and fendianid=? and paihao=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, mesaNum);
                ResultSet rs = stmt.executeQuery();



                while (rs.next()) {
                    x= rs.getString("count");
                }

                if(x.equals("1")) {

                    con.close();
                    stmt.close();
                    return true;

                }else{
                    con.close();
                    stmt.close();
                    return false;
                }


            } else {
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }



    }

    /**
     * Counts paihao rows whose data falls on the day given by nian, yue and ri. These are compared
     * with year(), month() and day() of data. The count is returned as text, or null on failure.
     */
    public String waiNum(String empresaid,String fendianid,String nian,String yue,String ri){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "SELECT count(*) as 'count' from dbo.paihao where empresaid=? and fendianid=? and year(data)=? and month(data)=? and day(data)=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, nian);
                stmt.setString(4, yue);
                stmt.setString(5, ri);
                ResultSet rs = stmt.executeQuery();
                String ss=null;

                while (rs.next()) {
                    ss= rs.getString("count");
                }

                con.close();
                stmt.close();

                return ss;

            } else {
                return null;
            }
        }
        catch (Exception ex)
        {

        }
        return null;

    }

    /**
     * Counts the branch's paihao rows with both zuofei and done at 0. The count is returned as
     * text, or null on failure.
     */
    public String waiNumOperador(String empresaid,String fendianid){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "SELECT count(*) as 'count' from dbo.paihao where empresaid=? and fendianid=? and  zuofei=0 and done=0 ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                ResultSet rs = stmt.executeQuery();
                String ss=null;

                while (rs.next()) {
                    ss= rs.getString("count");
                }

                con.close();
                stmt.close();

                return ss;

            } else {
                return null;
            }
        }
        catch (Exception ex)
        {

        }
        return null;

    }

    /**
     * Returns the number of days from now until the date held in the first 10 characters of
     * jingli.jiesu. The result is negative once that date has passed. With no row or no connection
     * it returns 0.
     */
    public Integer daypass(String empresaid){
        String ss="0";
        Connection con = connectionclass();
        if (con != null) {

            try {

                // DATEDIFF(day, ...) counts day boundaries crossed, not elapsed hours. A date
                // later today gives 0 and tomorrow gives 1, whatever the current hour.
                String query = "SELECT DATEDIFF(day, GETDATE(),SUBSTRING(jiesu,1,10)) AS DateDiff from  jingli where empresaid= ?  ";


                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();


                while (rs.next()) {

                    ss=rs.getString("DateDiff");
                }
                con.close();
                stmt.close();


            } catch (Exception ex) {

            }


        }
        return Integer.parseInt(ss);
    }

    /**
     * nextInt(89999) yields 0 to 89998, so the code ranges from 1000 to 89998 and has four or five
     * digits. Values can repeat between calls.
     */
    public String CodSuiji(){


        int randomNumber = new Random().nextInt(89999) + 1000;
        return ""+randomNumber;
    }


    /**
     * Creates a paihao header row for waitNum with the local timestamp and the total bound as a
     * number. zuofei, done, hide and proforma are all set to 0. Errors are silent, so the caller
     * cannot tell whether the row was saved.
     */
    public void insertWait(String waitNum,String empresaid,String fendianid,String caixa,String cliente,String descrip,double total){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String shijian=sdf.format(c.getTime());

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "Insert into paihao(paihao,descrip,data,zuofei,done,empresaid,fendianid,caixa,hide,proforma,cliente,total) values(?,?,?,'0' ,'0',?,?,?,'0','0',?,?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, waitNum);
                stmt.setString(2, descrip);
                stmt.setString(3, shijian);
                stmt.setString(4, empresaid);
                stmt.setString(5, fendianid);
                stmt.setString(6, caixa);
                stmt.setString(7, cliente);
                stmt.setDouble(8, total);
                stmt.executeUpdate();


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {


        }


    }

    /**
     * Adds one line to queue waitNum in paihaox. preco is bound twice, to preco and precoc.
     * desconto and isento are fixed at 0, done at 1 and pay at 0, and quantity and amounts are
     * passed as text.
     */
    public void insertWaitX(String waitNum,String cod,String item,String quanti,String preco,String valor,String empresaid,String fendianid,String caixa){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String shijian=sdf.format(c.getTime());
        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "Insert into paihaox(cod,item,quanti,preco,desconto,precoc, valor,isento,paihao,data,done,pay,empresaid,fendianid,caixa) values(?,?,?,?,'0',?,?,'0',?,?,'1','0',?,?,?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, cod);
                stmt.setString(2, item);
                stmt.setString(3, quanti);
                stmt.setString(4, preco);
                stmt.setString(5, preco);
                stmt.setString(6, valor);
                stmt.setString(7, waitNum);
                stmt.setString(8, shijian);
                stmt.setString(9, empresaid);
                stmt.setString(10, fendianid);
                stmt.setString(11, caixa);
                stmt.executeUpdate();


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {


        }


    }


    /**
     * Deletes every paihaox line with this cod in the given queue, so repeated lines of one
     * product are removed together.
     */
    public void deleteWaitX1(String cod,String empresaid,String fendianid,String paihao){

        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "delete paihaox where empresaid=? and fendianid=? and paihao=?  and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, paihao);
                stmt.setString(4, cod);
                stmt.executeUpdate();


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {

        }

    }


    /**
     * Renders a queue's lines as text, one per line in the form item quanti*precoc=valor followed
     * by a newline. For example, item Cola, quanti 2, precoc 1.5 and valor 3 give "Cola 2*1.5=3".
     * No lines or no connection give an empty string, and a failure midway returns the lines read
     * so far.
     */
    public String getwaitDetail(String waitNum,String empresaid){
        String ss="";
        Connection con = connectionclass();
        if (con != null) {

            try {

                String query = "SELECT  item,quanti,precoc,valor  from paihaox where empresaid= ? and paihao=?  ";


                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, waitNum);
                ResultSet rs = stmt.executeQuery();


                while (rs.next()) {

                    ss=ss+""+rs.getString("item")+" "+rs.getString("quanti")+"*"+rs.getString("precoc")+"="+rs.getString("valor")+"\n";
                }
                con.close();
                stmt.close();


            } catch (Exception ex) {

            }


        }
        return ss;
    }

    /**
     * Returns the sum of valor for one queue as a float. For an empty queue, sum is NULL,
     * parseFloat throws, and the catch leaves 0.
     */
    public float paihaoXsoma(String waitNum, String empresaid){
        float ss=0;
        Connection con = connectionclass();
        if (con != null) {

            try {

                String query = "SELECT  sum(valor) as count from paihaox where empresaid= ? and paihao=?  ";


                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, waitNum);
                ResultSet rs = stmt.executeQuery();


                while (rs.next()) {

                    ss=Float.parseFloat(rs.getString("count"));
                }
                con.close();
                stmt.close();


            } catch (Exception ex) {

            }


        }
        return ss;
    }

    /**
     * Inserts a product with detail 'from Phone'. jinjia, estoque, the isento and discount flags,
     * and the grosso and m2 columns are all set to 0. peso is stored as text and expira as an
     * integer, and an existing cod is not checked for here.
     */
    public void insertPro(String cod,String item,String preco,String empresaid,int peso,String tipo,int expira){


        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "Insert into produto(cod,item,peso,preco,detail,jinjia,tipo,isento,isdesconto,desonto,empresaid,isvendegrosso,quantigrosso,precogrosso,m2,estoque,expira) values(?,?,?,?,'from Phone','0',?,'0','0','0',?,'0','0','0','0','0',?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, cod);
                stmt.setString(2, item);
                stmt.setString(3, String.valueOf(peso));
                stmt.setString(4, preco);
                stmt.setString(5, tipo);
                stmt.setString(6, empresaid);
                stmt.setInt(7, expira);
                stmt.executeUpdate();


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {



        }


    }

    /**
     * Adds a mesanum row for the branch with status 0. Duplicates are not rejected here;
     * ismesaChongfu is the check for them.
     */
    public void addMesa(String mesa,String descrip,String fendianid,String empresaid){


        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "Insert into mesanum(mesanum,descrip,empresaid,fendianid,status) values(?,?,?,?,'0' ) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, mesa);
                stmt.setString(2, descrip);
                stmt.setString(3, empresaid);
                stmt.setString(4, fendianid);
                stmt.executeUpdate();


                con.close();
                stmt.close();


            } else {

            }
        }
        catch (Exception ex)
        {



        }


    }


    /**
     * Returns true only when exactly one mesanum row has this number in the branch. None, several,
     * or a failure give false.
     */
    public boolean ismesaChongfu(String mesa,String fendianid,String empresaid){

        String x=null;
        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "select count(*) as 'count' from mesanum where empresaid=? and fendianid=? and mesanum=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, mesa);
                ResultSet rs = stmt.executeQuery();


                while (rs.next()) {
                    x= rs.getString("count");
                }

                if(x.equals("1")) {

                    con.close();
                    stmt.close();
                    return true;

                }else{
                    con.close();
                    stmt.close();
                    return false;
                }


            } else {
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }



    }

    /**
     * Deletes every mesanum row with this number in the branch. Failures are silent.
     */
    public void deletemesa(String mesa,String fendianid,String empresaid){


        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "delete mesanum where empresaid=? and fendianid=? and mesanum=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, mesa);
                stmt.executeUpdate();


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {


        }


    }

    /**
     * Adds a tipo row for the company, storing isweb exactly as passed. Failures are silent.
     */
    public void insertTipo(String tipo,String empresaid,String isweb){


        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "Insert into tipo(tipo,empresaid,isweb) values(?, ?,?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, tipo);
                stmt.setString(2, empresaid);
                stmt.setString(3, isweb);
                stmt.executeUpdate();


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {



        }


    }

    /**
     * Deletes the company's produto rows with this code. Failures are silent.
     */
    public void deletePro(String cod,String empresaid){


        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "delete produto where empresaid=? and cod=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                stmt.executeUpdate();


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {


        }


    }
    /**
     * Deletes the company's tipo rows with this name. Failures are silent.
     */
    public void deleteTipo(String tipo,String empresaid){


        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "delete tipo where empresaid=? and tipo=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, tipo);
                stmt.executeUpdate();


                con.close();
                stmt.close();



            } else {

            }
        }
        catch (Exception ex)
        {


        }


    }

    /**
     * Overwrites the editable columns of the product identified by empresaid and cod. It returns
     * true once the statement runs, even if no row has that code, because the update count is not
     * read. False means no connection or an SQL error. ispeso and isfix are stored as decimal
     * text, so 1 becomes "1".
     */
    public boolean UpdatePro(String cod,String empresaid,String preco,String jinjia,String descrip,String tipo,String estoque,int ispeso,int isfix,String item,int expira,Double baozhiqi){


        try {

            Connection  con = connectionclass();


            if (con != null) {

                String query = "update produto set item=?,preco=?,jinjia=?,detail=?,estoque=?,peso=?," +
                        "isprecoFix=?,tipo=?,expira=?,baozhiqi=? where empresaid=? and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, item);
                stmt.setString(2, preco);
                stmt.setString(3, jinjia);
                stmt.setString(4, descrip);
                stmt.setString(5, estoque);
                stmt.setString(6, String.valueOf(ispeso));
                stmt.setString(7, String.valueOf(isfix));
                stmt.setString(8, tipo);
                stmt.setInt(9, expira);
                // setObject takes the boxed Double directly. setDouble would need unboxing, which
                // throws NullPointerException when baozhiqi is null.
                stmt.setObject(10, baozhiqi);
                stmt.setString(11, empresaid);
                stmt.setString(12, cod);
                stmt.executeUpdate();


                con.close();
                stmt.close();
                return true;


            } else {

            }
        }
        catch (Exception ex){}
        return false;
    }







}
