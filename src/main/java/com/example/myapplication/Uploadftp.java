/*
 * Uploads one local file over FTP with the Apache Commons Net client, reading the server and login
 * from the static fields, which must be set before connect is called. connect splits an optional
 * port off host, logs in, and switches to passive binary transfer. It then walks to the remote
 * folder, creating missing ones, stores the file and logs out, and the finally block disconnects
 * whenever a connection is open.
 */
package com.example.myapplication;

import android.os.StrictMode;
import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads a local file to the FTP server whose host and login chaxu fetches (getLianjieFtp).
 * host may carry ":port"; without it port 21 is used.
 */
public class Uploadftp {
    /**
     * These fields are static, so every Uploadftp instance shares one server and one login.
     */
    public static String host;
    public static String username;
    public static String password;

    /**
     * Stores localFile under its own name in remoteDir (missing folders are made), in binary
     * mode. True only when the server accepted the file.
     */
    public boolean connect(String localFile, String remoteDir) {
        // Lifts the calling thread's StrictMode limits, so the network calls below do not throw
        // NetworkOnMainThreadException when run on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if (localFile == null || host == null) {
            return false;
        }
        String server = host.trim();
        int port = FTP.DEFAULT_PORT;
        int colon = server.lastIndexOf(':');
        // The check colon > 0 takes the text after the last colon as the port: "host:2121"
        // connects to "host" on port 2121.
        if (colon > 0) {
            port = Integer.parseInt(server.substring(colon + 1));
            server = server.substring(0, colon);
        }
        FTPClient ftp = new FTPClient();
        boolean ok = false;
        try {
            ftp.connect(server, port);
            // A negative reply to the connect, or a refused login, skips the upload and leaves ok
            // false.
            if (FTPReply.isPositiveCompletion(ftp.getReplyCode()) && ftp.login(username, password)) {
                ftp.enterLocalPassiveMode();
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                if (remoteDir.startsWith("/")) {
                    ftp.changeWorkingDirectory("/");
                }
                boolean inDir = true;
                for (String dir : remoteDir.split("/")) {
                    // A path such as "/a/b" splits into "", "a" and "b", and the empty part is
                    // skipped. Each other part is entered, or made and then entered. After the
                    // first failure, the remaining parts are skipped.
                    if (inDir && !dir.isEmpty() && !ftp.changeWorkingDirectory(dir)) {
                        inDir = ftp.makeDirectory(dir) && ftp.changeWorkingDirectory(dir);
                    }
                }
                if (inDir) {
                    File file = new File(localFile);
                    InputStream in = new FileInputStream(file);
                    ok = ftp.storeFile(file.getName(), in);
                    in.close();
                }
                ftp.logout();
            }
        } catch (Exception ex) {
            // Any exception while talking to the server or reading the file makes the result
            // false.
            Log.e("Uploadftp", "" + ex.getMessage());
            ok = false;
        } finally {
            try {
                if (ftp.isConnected()) {
                    ftp.disconnect();
                }
            } catch (Exception ex) {
                Log.e("Uploadftp", "" + ex.getMessage());
            }
        }
        return ok;
    }
}
