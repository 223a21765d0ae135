// Stands in for Microsoft SQL Server's TDS endpoint, for the app's jTDS driver, backed by H2 (MSSQLServer mode).
package stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_16LE;

/**
 * A TDS 7.1 server on loopback: answers pre-login, LOGIN7, SQL batches and the RPCs jTDS uses for
 * prepared statements (sp_prepare/sp_execute, sp_executesql, sp_prepexec, sp_unprepare), running each
 * statement on its own H2 connection. Result columns go out as NVARCHAR text.
 */
public class TdsServer {
    private static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    private static final int MORE = 0x01, ERROR = 0x02, COUNT = 0x10, ATTN = 0x20;
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x00}; // Latin1_General_CI_AS
    private static final Charset CP1252 = Charset.forName("windows-1252");
    private static final Map<String, Integer> PROCS = Map.of("sp_executesql", 10, "sp_prepare", 11,
            "sp_execute", 12, "sp_prepexec", 13, "sp_unprepare", 15);
    /** Lines jTDS itself puts in batches: session settings, the max precision probe, commit/rollback, unprepare. */
    private static final Pattern CONTROL = Pattern.compile("(?i)\\s*(SET\\s[^;]*|SELECT\\s+@@MAX_PRECISION"
            + "|IF\\s+@@TRANCOUNT\\s*>\\s*0\\s+(COMMIT|ROLLBACK)\\s+TRAN|EXEC(?:UTE)?\\s+sp_unprepare\\s+(\\d+))\\s*;?\\s*");
    private static final Pattern ALIAS = Pattern.compile("(?i)(^|[^\\w@#$])AS\\s*$");

    private final int port;
    private final String jdbcUrl;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private Thread acceptor;

    public TdsServer(int port, String jdbcUrl) {
        this.port = port;
        this.jdbcUrl = jdbcUrl;
    }

    public void start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    clients.add(s);
                    daemon(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public void stop() {
        try {
            if (server == null) return;
            server.close();
            acceptor.join(); // the socket is only released once accept() has returned
            for (Socket s : clients) s.close();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "tds");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void serve(Socket socket) {
        try (Socket s = socket; Connection db = DriverManager.getConnection(jdbcUrl)) {
            new Session(db, s).run();
        } catch (IOException | SQLException e) {
            // client gone or database unavailable: drop the connection
        } finally {
            clients.remove(socket);
        }
    }

    /** One client: its H2 connection and its prepared handles. */
    private static final class Session {
        final Connection db;
        final DataInputStream in;
        final OutputStream out;
        final Out o = new Out();
        final Map<Integer, String[]> handles = new HashMap<>(); // handle -> {sql, parameter declarations}
        final boolean upper, lower; // how H2 stores unquoted identifiers
        int lastHandle;

        Session(Connection db, Socket s) throws IOException, SQLException {
            this.db = db;
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new BufferedOutputStream(s.getOutputStream());
            DatabaseMetaData md = db.getMetaData();
            upper = md.storesUpperCaseIdentifiers();
            lower = md.storesLowerCaseIdentifiers();
        }

        void run() throws IOException, SQLException {
            byte[] h = new byte[8];
            while (true) {
                ByteArrayOutputStream m = new ByteArrayOutputStream();
                do { // a message is packets up to the one flagged end-of-message
                    try {
                        in.readFully(h);
                    } catch (EOFException e) {
                        return;
                    }
                    byte[] body = new byte[((h[2] & 0xFF) << 8 | (h[3] & 0xFF)) - 8];
                    in.readFully(body);
                    m.write(body, 0, body.length);
                } while ((h[1] & 1) == 0);
                Buf msg = new Buf(m.toByteArray());
                try {
                    switch (h[0]) {
                        case 0x12: preLogin(); break;
                        case 0x10: login(msg); break;
                        case 0x01: batch(msg.str(msg.a.length / 2)); break;
                        case 0x03: rpc(msg); break;
                        // An attention is only acknowledged: messages are handled one at a time,
                        // so the request before it has already run to its end, while SQL Server
                        // cancels a batch that is still running.
                        case 0x06: done(DONE, ATTN, 0); break;
                        default: throw new IllegalArgumentException("Unsupported TDS packet type " + h[0]);
                    }
                } catch (SQLException | RuntimeException e) {
                    o.reset();
                    error(e);
                    done(DONE, ERROR, 0);
                }
                send();
            }
        }

        void preLogin() {
            // Pre-login always says encryption is not supported, while SQL Server can negotiate
            // TLS here, so a client that insists on encryption cannot connect.
            o.b(0).b(0).b(11).b(0).b(6)             // VERSION: offset 11, length 6
                    .b(1).b(0).b(17).b(0).b(1)      // ENCRYPTION: offset 17, length 1
                    .b(0xFF).b(8).b(0).b(7).b(0xF7).b(0).b(0)
                    .b(2);                          // encryption not supported
        }

        void login(Buf msg) {
            // Only the TDS version and the database name are read from LOGIN7, so any login name
            // and password get in, unlike SQL Server, which authenticates each login.
            int version = msg.at32(4);
            String database = new String(msg.a, msg.at16(68), msg.at16(70) * 2, UTF_16LE);
            o.token(0xE3, new Out().b(1).bvar(database).bvar("master"));
            o.token(0xE3, new Out().b(7).b(5).bytes(COLLATION).b(0));
            o.token(0xAD, new Out().b(1).b(version >>> 24).b(version >> 16).b(version >> 8).b(version)
                    .bvar("Microsoft SQL Server").b(8).b(0).b(0x07).b(0xF7));
            // The packet size is always set to 4096, whatever size the client asked for, while SQL
            // Server agrees to other sizes the client requests.
            o.token(0xE3, new Out().b(4).bvar("4096").bvar("4096"));
            done(DONE, 0, 0);
        }

        void batch(String sql) throws SQLException {
            String[] lines = sql.trim().split("\\r?\\n");
            if (!Arrays.stream(lines).allMatch(l -> CONTROL.matcher(l).matches())) {
                // A batch that is not made only of jTDS control lines goes to H2 as one statement
                // and gets a single DONE, whereas SQL Server runs each statement of a batch and
                // answers each in turn.
                run(sql, "", Collections.emptyList(), DONE, 0);
                return;
            }
            for (int i = 0; i < lines.length; i++) {
                int more = i < lines.length - 1 ? MORE : 0;
                Matcher m = CONTROL.matcher(lines[i]);
                m.matches();
                String line = m.group(1).toUpperCase(Locale.ROOT);
                if (line.startsWith("SELECT")) {
                    run("SELECT 38", "", Collections.emptyList(), DONE, more); // decimal precision of SQL Server 2000+
                    continue;
                }
                if (m.group(3) != null) handles.remove(Integer.valueOf(m.group(3)));
                else if (line.matches("SET\\s+IMPLICIT_TRANSACTIONS\\s+(ON|OFF)\\s*")) db.setAutoCommit(line.trim().endsWith("OFF"));
                else if (m.group(2) != null && !db.getAutoCommit()) {
                    if (line.contains("COMMIT")) db.commit();
                    else db.rollback();
                }
                done(DONE, more, 0);
            }
        }

        void rpc(Buf msg) {
            while (msg.left() > 0) {
                int len = msg.u16();
                String name = len == 0xFFFF ? null : msg.str(len);
                int id = name == null ? msg.u16() : PROCS.getOrDefault(name.toLowerCase(Locale.ROOT), -1);
                msg.u16(); // option flags
                List<Object> v = new ArrayList<>();
                while (msg.left() > 0 && msg.peek() != 0x80 && msg.peek() != 0xFF) { // 0x80/0xFF: next RPC follows
                    msg.str(msg.u8()); // parameter name (jTDS sends them positionally)
                    msg.u8();          // status
                    v.add(msg.value());
                }
                if (msg.left() > 0) msg.u8();
                call(id, name, v, msg.left() > 0 ? MORE : 0);
            }
        }

        void call(int id, String name, List<Object> v, int more) {
            int handle = 0;
            if (id == 10) {
                run((String) v.get(0), v.size() > 1 ? (String) v.get(1) : "", v.subList(Math.min(2, v.size()), v.size()), DONEINPROC, MORE);
            } else if (id == 11 || id == 13) {
                handles.put(handle = ++lastHandle, new String[]{(String) v.get(2), (String) v.get(1)});
                if (id == 13) run((String) v.get(2), (String) v.get(1), v.subList(3, v.size()), DONEINPROC, MORE);
            } else if (id == 12) {
                String[] p = handles.get((Integer) v.get(0));
                if (p != null) run(p[0], p[1], v.subList(1, v.size()), DONEINPROC, MORE);
                else error("Could not find prepared statement with handle " + v.get(0) + ".");
            } else if (id == 15) {
                handles.remove((Integer) v.get(0));
            } else {
                // Only the five procedures in PROCS are known here, and any other stored procedure
                // gets this error, system procedures that SQL Server provides included.
                error("Could not find stored procedure '" + (name != null ? name : "#" + id) + "'.");
            }
            o.b(0x79).i32(0); // RETURNSTATUS
            if (handle != 0) { // RETURNVALUE of the @handle output parameter
                o.b(0xAC).s16(0).bvar("@handle").b(1).s16(0).s16(0).b(0x26).b(4).b(4).i32(handle);
            }
            done(DONEPROC, more, 0);
        }

        /** Runs one statement on H2 with the values of its @name parameters; answers rows or a count, then doneToken. */
        void run(String tsql, String declarations, List<Object> values, int doneToken, int more) {
            List<String> declared = new ArrayList<>();
            for (Matcher m = Pattern.compile("@\\w+").matcher(declarations); m.find(); ) declared.add(m.group().toLowerCase(Locale.ROOT));
            List<Integer> order = new ArrayList<>();
            try (PreparedStatement ps = db.prepareStatement(translate(tsql, declared, order))) {
                for (int i = 0; i < order.size(); i++) ps.setObject(i + 1, values.get(order.get(i)));
                if (ps.execute()) {
                    try (ResultSet r = ps.getResultSet()) {
                        done(doneToken, more | COUNT, rows(r));
                    }
                } else {
                    done(doneToken, more | COUNT, Math.max(0, ps.getUpdateCount()));
                }
            } catch (SQLException | RuntimeException e) {
                error(e);
                done(doneToken, more | ERROR, 0);
            }
        }

        /**
         * T-SQL as jTDS sends it, for H2: @P0.. placeholders become ? (their declared positions go to order),
         * and string aliases (as 'count') become quoted identifiers in H2's identifier case.
         */
        String translate(String sql, List<String> declared, List<Integer> order) {
            StringBuilder s = new StringBuilder(sql.length());
            int n = sql.length();
            for (int i = 0; i < n; ) {
                char c = sql.charAt(i);
                if (c == '\'' || c == '"' || c == '[') { // copy a literal or quoted name whole
                    char close = c == '[' ? ']' : c;
                    int j = i + 1;
                    while (j < n && (sql.charAt(j) != close || j + 1 < n && sql.charAt(j + 1) == close)) j += sql.charAt(j) == close ? 2 : 1;
                    String quoted = sql.substring(i, Math.min(j + 1, n));
                    if (c == '\'' && j < n && ALIAS.matcher(s).find()) {
                        String label = quoted.substring(1, quoted.length() - 1).replace("''", "'");
                        label = upper ? label.toUpperCase(Locale.ROOT) : lower ? label.toLowerCase(Locale.ROOT) : label;
                        quoted = '"' + label.replace("\"", "\"\"") + '"';
                    }
                    s.append(quoted);
                    i = j + 1;
                } else if (c == '@' && i + 1 < n && sql.charAt(i + 1) == '@') {
                    s.append("@@");
                    i += 2;
                } else if (c == '@') {
                    int j = i + 1;
                    while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_#$@".indexOf(sql.charAt(j)) >= 0)) j++;
                    int k = declared.indexOf(sql.substring(i, j).toLowerCase(Locale.ROOT));
                    if (k >= 0) {
                        s.append('?');
                        order.add(k);
                    } else {
                        s.append(sql, i, j);
                    }
                    i = j;
                } else {
                    s.append(c);
                    i++;
                }
            }
            return s.toString();
        }

        /** COLMETADATA (all NVARCHAR(4000)) and one ROW token per row; returns the row count. */
        int rows(ResultSet r) throws SQLException {
            ResultSetMetaData md = r.getMetaData();
            int n = md.getColumnCount();
            o.b(0x81).s16(n);
            // Every column is described as NVARCHAR(4000) with one fixed collation, whatever its
            // H2 type, while SQL Server sends each column's own type, so the client sees every
            // value as a string.
            for (int i = 1; i <= n; i++) o.s16(0).s16(1).b(0xE7).s16(8000).bytes(COLLATION).bvar(md.getColumnLabel(i));
            int count = 0;
            for (; r.next(); count++) {
                o.b(0xD1);
                for (int i = 1; i <= n; i++) {
                    Object v = r.getObject(i);
                    // as jTDS shows SQL Server's bit and datetime values as text
                    String text = v == null ? null : v instanceof Boolean ? ((Boolean) v ? "1" : "0")
                            : v instanceof Timestamp ? v.toString() : r.getString(i);
                    if (text == null) {
                        o.s16(0xFFFF);
                    } else {
                        // Text longer than 4000 characters is cut here, while SQL Server sends the
                        // whole value in its own type.
                        if (text.length() > 4000) text = text.substring(0, 4000);
                        o.s16(text.length() * 2).chars(text);
                    }
                }
            }
            return count;
        }

        void done(int token, int status, int count) {
            o.b(token).s16(status).s16(0).i32(count);
        }

        void error(Exception e) {
            error(e.getMessage() != null ? e.getMessage() : e.toString());
        }

        void error(String message) {
            // Every error goes out with number 50000, class 16 and state 1, in place of the
            // specific error number SQL Server gives, so a client cannot tell errors apart by
            // their number.
            o.token(0xAA, new Out().i32(50000).b(1).b(16).usvar(message).bvar("H2").bvar("").s16(1));
        }

        /** Sends the response in reply packets of at most 4096 bytes. */
        void send() throws IOException {
            byte[] a = o.toByteArray();
            int off = 0, id = 1;
            do {
                int n = Math.min(4088, a.length - off);
                int last = off + n == a.length ? 1 : 0;
                // Each reply packet carries SPID 0 in its header, where SQL Server puts the
                // session's process id.
                out.write(new byte[]{4, (byte) last, (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) id++, 0});
                out.write(a, off, n);
                off += n;
            } while (off < a.length);
            out.flush();
            o.reset();
        }
    }

    /** Little-endian reader over one request message. */
    private static final class Buf {
        final byte[] a;
        int p;

        Buf(byte[] a) { this.a = a; }

        int left() { return a.length - p; }
        int peek() { return a[p] & 0xFF; }
        int at16(int i) { return (a[i] & 0xFF) | (a[i + 1] & 0xFF) << 8; }
        int at32(int i) { return at16(i) | at16(i + 2) << 16; }
        int u8() { return a[p++] & 0xFF; }
        int u16() { p += 2; return at16(p - 2); }
        int i32() { p += 4; return at32(p - 4); }
        long i64() { return (i32() & 0xFFFFFFFFL) | (long) i32() << 32; }
        byte[] bytes(int n) { p += n; return Arrays.copyOfRange(a, p - n, p); }
        String str(int chars) { return new String(bytes(chars * 2), UTF_16LE); }

        /** One RPC parameter value: TYPE_INFO then data, for the types jTDS sends. */
        Object value() {
            int type = u8(), n;
            switch (type) {
                case 0x26: // INTN
                    u8();
                    n = u8();
                    return n == 0 ? null : n == 1 ? (Object) u8() : n == 2 ? (Object) (int) (short) u16() : n == 4 ? (Object) i32() : (Object) i64();
                case 0x6D: // FLTN
                    u8();
                    n = u8();
                    return n == 0 ? null : n == 4 ? (Object) Float.intBitsToFloat(i32()) : (Object) Double.longBitsToDouble(i64());
                case 0x68: // BITN
                    u8();
                    return u8() == 0 ? null : (Object) (u8() != 0);
                case 0x6A: case 0x6C: { // DECIMAL, NUMERIC
                    u8();
                    u8();
                    int scale = u8();
                    n = u8();
                    if (n == 0) return null;
                    int sign = u8() == 1 ? 1 : -1;
                    byte[] mag = bytes(n - 1);
                    for (int i = 0; i < mag.length / 2; i++) { byte t = mag[i]; mag[i] = mag[mag.length - 1 - i]; mag[mag.length - 1 - i] = t; }
                    return new BigDecimal(new BigInteger(sign, mag), scale);
                }
                case 0x6F: { // DATETIMN: days since 1900 and 1/300 s, or days and minutes
                    u8();
                    n = u8();
                    if (n == 0) return null;
                    LocalDateTime base = LocalDateTime.of(1900, 1, 1, 0, 0);
                    return Timestamp.valueOf(n == 4 ? base.plusDays(u16()).plusMinutes(u16())
                            : base.plusDays(i32()).plusNanos(Math.round(i32() * 10 / 3.0) * 1_000_000L));
                }
                case 0xE7: case 0xEF: case 0xA7: case 0xAF: // NVARCHAR, NCHAR, VARCHAR, CHAR
                    u16();
                    bytes(5);
                    n = u16();
                    return n == 0xFFFF ? null : new String(bytes(n), type > 0xE0 ? UTF_16LE : CP1252);
                case 0x63: case 0x23: // NTEXT, TEXT
                    i32();
                    bytes(5);
                    n = i32();
                    return n == -1 ? null : new String(bytes(n), type == 0x63 ? UTF_16LE : CP1252);
                case 0x27: // VARCHAR(255), jTDS's null
                    u8();
                    n = u8();
                    return n == 0 ? null : new String(bytes(n), CP1252);
                case 0xA5: // VARBINARY
                    u16();
                    n = u16();
                    return n == 0xFFFF ? null : bytes(n);
                case 0x22: // IMAGE
                    i32();
                    return bytes(i32());
                default:
                    throw new IllegalArgumentException("Unsupported TDS parameter type 0x" + Integer.toHexString(type));
            }
        }
    }

    /** Little-endian writer for response tokens. */
    private static final class Out extends ByteArrayOutputStream {
        Out b(int v) { write(v); return this; }
        Out s16(int v) { return b(v).b(v >> 8); }
        Out i32(int v) { return s16(v).s16(v >> 16); }
        Out bytes(byte[] x) { write(x, 0, x.length); return this; }
        Out chars(String s) { return bytes(s.getBytes(UTF_16LE)); }
        Out bvar(String s) { s = s.length() > 255 ? s.substring(0, 255) : s; return b(s.length()).chars(s); }
        Out usvar(String s) { return s16(s.length()).chars(s); }
        Out token(int type, Out body) { return b(type).s16(body.size()).bytes(body.toByteArray()); }
    }
}
