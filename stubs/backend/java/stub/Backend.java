// Stands in for the shop's servers: the SQL Server database (H2 behind TdsServer), the REST API
// (ApiServer), the mail server (GreenMail SMTP, with POP3 to read it) and the FTP server (Apache FtpServer).
package stub;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.DataConnectionConfigurationFactory;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the shop's outside servers, all on loopback over one H2 database (MSSQLServer
 * mode) that holds src/main/resources/schema.sql: the SQL Server (TdsServer), the REST API
 * (ApiServer), the mail server (GreenMail SMTP, with POP3 to read what arrived) and the FTP server
 * (Apache FtpServer, whose users are the rows of lianjieftp).
 *
 * Usage: stub.Backend tdsPort httpPort smtpPort pop3Port ftpPort seed, where seed is "none" or an
 * SQL file run after the schema.
 */
public class Backend {

    static final String JDBC_URL = "jdbc:h2:mem:pfs;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;"
            + "INIT=CREATE SCHEMA IF NOT EXISTS DBO\\;SET SCHEMA DBO";

    public static void main(String[] args) throws Exception {
        int tdsPort = Integer.parseInt(args[0]);
        int httpPort = Integer.parseInt(args[1]);
        int smtpPort = Integer.parseInt(args[2]);
        int pop3Port = Integer.parseInt(args[3]);
        int ftpPort = Integer.parseInt(args[4]);
        String seed = args[5];

        // this connection stays open for the life of the process
        Connection keep = DriverManager.getConnection(JDBC_URL);
        keep.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql' CHARSET 'UTF-8'");
        if (!"none".equals(seed)) {
            String path = new File(seed).getAbsolutePath().replace("'", "''");
            keep.createStatement().execute("RUNSCRIPT FROM '" + path + "' CHARSET 'UTF-8'");
        }

        new TdsServer(tdsPort, JDBC_URL).start();
        new ApiServer(httpPort, JDBC_URL).start();

        String loopback = "127.0.0.1";
        GreenMail mail = new GreenMail(new ServerSetup[]{
                new ServerSetup(smtpPort, loopback, ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(pop3Port, loopback, ServerSetup.PROTOCOL_POP3)})
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();

        FtpServerFactory ftp = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(ftpPort);
        listener.setServerAddress(loopback);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(loopback);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        ftp.addListener("default", listener.createListener());
        ftp.setUserManager(new FtpUsers(Files.createTempDirectory("pfs-ftp").toFile()));
        ftp.createServer().start();

        System.out.println("stand-ins ready");
        Thread.currentThread().join();
    }

    /** FTP users are the rows of lianjieftp; each logs in to the same writable folder. */
    static class FtpUsers implements UserManager {
        private final File home;

        FtpUsers(File home) {
            this.home = home;
        }

        private User user(String name, String password) {
            try (Connection con = DriverManager.getConnection(JDBC_URL);
                 PreparedStatement st = con.prepareStatement(
                         "select username from lianjieftp where username=?" + (password == null ? "" : " and password=?"))) {
                st.setString(1, name);
                if (password != null) st.setString(2, password);
                try (ResultSet rs = st.executeQuery()) {
                    if (!rs.next()) return null;
                }
            } catch (Exception e) {
                return null;
            }
            BaseUser u = new BaseUser();
            u.setName(name);
            u.setHomeDirectory(home.getAbsolutePath());
            List<org.apache.ftpserver.ftplet.Authority> rights = new ArrayList<>();
            rights.add(new WritePermission());
            rights.add(new ConcurrentLoginPermission(0, 0));
            rights.add(new TransferRatePermission(0, 0));
            u.setAuthorities(rights);
            return u;
        }

        @Override
        public User getUserByName(String name) {
            return user(name, null);
        }

        @Override
        public String[] getAllUserNames() throws FtpException {
            List<String> names = new ArrayList<>();
            try (Connection con = DriverManager.getConnection(JDBC_URL);
                 ResultSet rs = con.createStatement().executeQuery("select distinct username from lianjieftp")) {
                while (rs.next()) names.add(rs.getString(1));
            } catch (Exception e) {
                throw new FtpException(e.getMessage());
            }
            return names.toArray(new String[0]);
        }

        @Override
        public void delete(String name) {
        }

        @Override
        public void save(User user) {
        }

        @Override
        public boolean doesExist(String name) {
            return user(name, null) != null;
        }

        @Override
        public User authenticate(Authentication auth) throws AuthenticationFailedException {
            if (auth instanceof UsernamePasswordAuthentication) {
                UsernamePasswordAuthentication up = (UsernamePasswordAuthentication) auth;
                User u = user(up.getUsername(), up.getPassword() == null ? "" : up.getPassword());
                if (u != null) return u;
            }
            throw new AuthenticationFailedException("Authentication failed");
        }

        @Override
        public String getAdminName() {
            return "";
        }

        @Override
        public boolean isAdmin(String name) {
            return false;
        }
    }
}
