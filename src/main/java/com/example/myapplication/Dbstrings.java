/*
 * Each query method opens a new connection through dbstringPFS, runs one prepared statement and
 * closes the statement and connection after it. Every catch swallows its exception, so callers get
 * a default instead of an error: "" for the e-mail, false for the code check, 0 for points, and
 * nothing at all for the writes. The e-mail methods depend on each other. SaveVerifyCodKehuemail
 * stores a code on the row, and LoginKEHUemaileverifyCod and getinfofromCodandEmail match that
 * same e-mail and code pair. The instance fields therefore hold data only after a matching
 * getinfofromCodandEmail call.
 */
package com.example.myapplication;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Customer-side SQL on the kehu table (and shenqing for applications), over the same jTDS
 * connection as dbstringPFS.
 */
public class Dbstrings {

    /**
     * Cleared by kehuEdit after a customer photo is replaced.
     */
    public static boolean httpcache = true;

    // Filled by getinfofromCodandEmail
    public String id1;
    /**
     * These fields are left as they were when no customer matches, so values from an earlier call
     * on the same instance can remain.
     */
    public String codigo1;
    public String name1;
    public String xempresaid1;
    public String shujuku1;

    /**
     * Each call returns a new connection, and every method here closes the one it got.
     */
    public Connection connectionclass() {
        return new dbstringPFS().connectionclass();
    }

    /**
     * The customer's e-mail, "" when there is none.
     */
    public String getEmail(String id) {
        // Stays "" when no row matches, the column is null, the connection is null or the query
        // throws.
        String email = "";
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "select email from kehu where id=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, id);
                ResultSet rs = stmt.executeQuery();
                // The null check keeps a customer with no e-mail from reaching trim.
                if (rs.next() && rs.getString("email") != null) {
                    email = rs.getString("email").trim();
                }
                stmt.close();
                con.close();
            }
        } catch (Exception ex) {
        }
        return email;
    }

    // Keeps the code last e-mailed to this address
    public void SaveVerifyCodKehuemail(String email, String cod) {
        try {
            Connection con = connectionclass();
            if (con != null) {
                // Every kehu row with this e-mail gets the code. An unknown e-mail updates no
                // rows, and nothing reports that.
                String query = "update kehu set verifycod=? where email=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, cod);
                stmt.setString(2, email);
                stmt.executeUpdate();
                stmt.close();
                con.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * True when cod is the code kept for this e-mail.
     */
    public boolean LoginKEHUemaileverifyCod(String email, String cod) {
        boolean ok = false;
        try {
            Connection con = connectionclass();
            if (con != null) {
                // The e-mail and the code must match the same row. Only the existence of a row
                // matters; the selected id is never read.
                String query = "select id from kehu where email=? and verifycod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, email);
                stmt.setString(2, cod);
                ResultSet rs = stmt.executeQuery();
                // True as soon as at least one row matches.
                ok = rs.next();
                stmt.close();
                con.close();
            }
        } catch (Exception ex) {
            // A database error counts as a failed check rather than being passed up.
            return false;
        }
        return ok;
    }

    /**
     * Fills id1, codigo1 (the password), name1, xempresaid1 and shujuku1 (the database of the
     * customer's store) from the customer with this e-mail and code.
     */
    public void getinfofromCodandEmail(String email, String cod) {
        try {
            Connection con = connectionclass();
            if (con != null) {
                // The left join keeps the customer even when its empresaid has no empresa row, and
                // shujuku1 is then null.
                String query = "select k.id,k.mima,k.name,k.empresaid,e.shujuku from kehu k left join empresa e on e.empresaid=k.empresaid where k.email=? and k.verifycod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, email);
                stmt.setString(2, cod);
                ResultSet rs = stmt.executeQuery();
                // Only the first row is read. If several customers share an e-mail and code, the
                // database's row order decides which one fills the fields.
                if (rs.next()) {
                    id1 = rs.getString("id");
                    codigo1 = rs.getString("mima");
                    name1 = rs.getString("name");
                    xempresaid1 = rs.getString("empresaid");
                    shujuku1 = rs.getString("shujuku");
                }
                stmt.close();
                con.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The customer's points, 0 when none are found.
     */
    public float Mypoint(String id) {
        float point = 0;
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "select point from kehu where id=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, id);
                ResultSet rs = stmt.executeQuery();
                // The point is read as text and parsed, so "12.5" gives 12.5f. A non-numeric value
                // throws NumberFormatException, which the catch turns into 0.
                if (rs.next() && rs.getString("point") != null) {
                    point = Float.parseFloat(rs.getString("point"));
                }
                stmt.close();
                con.close();
            }
        } catch (Exception ex) {
        }
        return point;
    }

    // guanlian "1" links the customer to the store empresaid, "0" not
    public void Updatekehu(String id, String detail, String empresaid, String guanlian) {
        try {
            Connection con = connectionclass();
            if (con != null) {
                // All three columns are written together, so a caller changing only guanlian must
                // still pass the current detail and empresaid.
                String query = "update kehu set detail=?,empresaid=?,guanlian=? where id=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, detail);
                stmt.setString(2, empresaid);
                stmt.setString(3, guanlian);
                stmt.setString(4, id);
                stmt.executeUpdate();
                stmt.close();
                con.close();
            }
        } catch (Exception ex) {
        }
    }

    // Records a customer's application (type "loja": to be linked to a store)
    public void SHENQING(String id, String neirong, String type) {
        try {
            Connection con = connectionclass();
            if (con != null) {
                // Each call adds a new row; nothing checks for an earlier application of the same
                // type.
                String query = "insert into shenqing(kehuid,neirong,type) values(?,?,?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, id);
                stmt.setString(2, neirong);
                stmt.setString(3, type);
                stmt.executeUpdate();
                stmt.close();
                con.close();
            }
        } catch (Exception ex) {
        }
    }
}
