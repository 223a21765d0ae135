// Stands in for the shop's REST API (ApiService and DaySummaryApi), computed from the H2 tables.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the shop's REST API (the app's ApiService and sales.DaySummaryApi): every reply is
 * read from or written to the same tables the app's SQL uses. Calls that carry an Authorization
 * header need "Bearer " and a token that api/login issued (401 otherwise).
 */
public class ApiServer {

    private static final int PAGE = 20;
    private static final String[] METODOS = {"DINHEIRO", "TRANSFERÊNCIA", "VINT4", "CHEQUE", "POINT"};
    private static final String PRODUTO_COLS =
            "cod,item,preco,detail,tipo,jinjia,estoque,isprecofix,baozhiqi,expira,peso";

    private final int port;
    private final String jdbcUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** token -> {empresaid, caixa, fendianid} */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private HttpServer server;

    public ApiServer(int port, String jdbcUrl) {
        this.port = port;
        this.jdbcUrl = jdbcUrl;
    }

    private interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** One request: its JSON body, query, token's session and a connection to the database. */
    private static class Call {
        JsonObject body;
        Map<String, String> query = new HashMap<>();
        String[] session;
        Connection con;

        String s(String key) {
            JsonElement e = body == null ? null : body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        double d(String key) {
            JsonElement e = body == null ? null : body.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        }
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("GET", "/api/getDatabase", false, this::getDatabase);
        route("GET", "/api/getempresaName", false, this::getempresaName);
        route("POST", "/api/login", false, this::login);
        route("POST", "/api/paihao/list", false, this::paihaoList);
        route("POST", "/api/pro/getTipo", true, this::getTipo);
        route("POST", "/api/pro/getName", false, this::getName);
        route("POST", "/api/addpaihao", true, this::addpaihao);
        route("POST", "/api/pro/getNamebyitem", true, this::getNamebyitem);
        route("POST", "/api/pro/getNamebyTipo", false, this::getNamebyTipo);
        route("POST", "/api/paihaox/list", false, this::paihaoxList);
        route("POST", "/api/estoque/atualizar-estoqueP", true, this::estoqueP);
        route("POST", "/api/estoque/atualizar-estoqueF", true, this::estoqueF);
        route("POST", "/api/pro/add", true, this::proAdd);
        route("POST", "/api/pro/delete", true, this::proDelete);
        route("POST", "/api/produto/update", true, this::proUpdate);
        route("POST", "/api/estoque/proestoquefendian", false, this::proestoquefendian);
        route("GET", "/api/XXYYOOPP/llii/getlianjieFTP", true, this::lianjieFtp);
        route("POST", "/api/sales/financeiro/day-summary-v2", true, this::daySummary);
        route("POST", "/api/sales/recibo/venda-por-mes", false, this::vendaPorMes);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String method, String path, boolean auth, Handler h) {
        server.createContext(path, ex -> {
            int code = 200;
            Object out;
            try (Connection con = DriverManager.getConnection(jdbcUrl)) {
                if (!ex.getRequestMethod().equals(method) || !ex.getRequestURI().getPath().equals(path)) {
                    throw new Failure(404, "not found");
                }
                Call c = new Call();
                c.con = con;
                String raw = ex.getRequestURI().getRawQuery();
                if (raw != null) {
                    for (String kv : raw.split("&")) {
                        String[] p = kv.split("=", 2);
                        c.query.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                                p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
                    }
                }
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!text.isBlank()) c.body = JsonParser.parseString(text).getAsJsonObject();
                if (auth) {
                    String header = ex.getRequestHeaders().getFirst("Authorization");
                    c.session = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
                    if (c.session == null) throw new Failure(401, "token inválido");
                }
                out = h.handle(c);
            } catch (Failure f) {
                code = f.code;
                out = error(f.getMessage());
            } catch (Exception e) {
                code = e instanceof IllegalStateException || e instanceof NumberFormatException ? 400 : 500;
                out = error(String.valueOf(e.getMessage()));
            }
            send(ex, code, gson.toJson(out));
        });
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("message", message);
        return m;
    }

    private static void send(HttpExchange ex, int code, String json) {
        try {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... args) throws Exception {
        PreparedStatement st = con.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
        return st;
    }

    /** The rows as maps of column label (lower case) to text. */
    private static List<Map<String, Object>> rows(Connection con, String sql, Object... args) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        try (PreparedStatement st = prepare(con, sql, args); ResultSet rs = st.executeQuery()) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= n; i++) row.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getString(i));
                out.add(row);
            }
        }
        return out;
    }

    private static String one(Connection con, String sql, Object... args) throws Exception {
        try (PreparedStatement st = prepare(con, sql, args); ResultSet rs = st.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static int update(Connection con, String sql, Object... args) throws Exception {
        try (PreparedStatement st = prepare(con, sql, args)) {
            return st.executeUpdate();
        }
    }

    private static double num(String s) {
        return s == null ? 0 : Double.parseDouble(s);
    }

    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("message", message);
        return m;
    }

    /** A yyyy-MM-dd day as the half-open range [day, next day). */
    private static String[] day(String date) {
        LocalDate d = LocalDate.parse(date.trim().length() > 10 ? date.trim().substring(0, 10) : date.trim());
        return new String[]{d.toString(), d.plusDays(1).toString()};
    }

    // --- company and login

    private Object getDatabase(Call c) throws Exception {
        String s = one(c.con, "select shujuku from empresa where empresaid=?", c.query.getOrDefault("empresaid", ""));
        return s == null ? "" : s;
    }

    private Object getempresaName(Call c) throws Exception {
        String s = one(c.con, "select name from empresa where empresaid=?", c.query.getOrDefault("empresaid", ""));
        if (s == null) throw new Failure(404, "empresa não encontrada");
        return s;
    }

    private Object login(Call c) throws Exception {
        List<Map<String, Object>> r = rows(c.con, "select name,fendianid from caixa where empresaid=? and name=? and codigo=?",
                c.s("Empresaid"), c.s("Name"), c.s("Codigo"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (r.size() != 1) {
            m.put("success", false);
            m.put("message", "nome ou código errado");
            return m;
        }
        String token = UUID.randomUUID().toString();
        String fendianid = (String) r.get(0).get("fendianid");
        tokens.put(token, new String[]{c.s("Empresaid"), c.s("Name"), fendianid});
        m.put("success", true);
        m.put("token", token);
        m.put("fendianid", fendianid);
        m.put("message", "sucesso");
        return m;
    }

    private Object lianjieFtp(Call c) throws Exception {
        return rows(c.con, "select host,username,password from lianjieftp where empresaid=? order by id", c.session[0]);
    }

    // --- products and categories

    private Object getTipo(Call c) throws Exception {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : rows(c.con, "select tipo from tipo where empresaid=? order by id", c.s("Empresaid"))) {
            out.add((String) r.get("tipo"));
        }
        return out;
    }

    private Object getName(Call c) throws Exception {
        return rows(c.con, "select " + PRODUTO_COLS + " from produto where empresaid=? and cod=? order by id",
                c.s("Empresaid"), c.s("cod"));
    }

    private static Map<String, Object> page(List<Map<String, Object>> data, int totalPages) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Data", data);
        m.put("TotalPages", totalPages);
        return m;
    }

    private Object getNamebyitem(Call c) throws Exception {
        String like = "%" + c.s("Item") + "%";
        int count = Integer.parseInt(one(c.con, "select count(*) from produto where empresaid=? and item like ?", c.s("Empresaid"), like));
        int pageNo = Math.max(1, (int) c.d("Page"));
        List<Map<String, Object>> data = rows(c.con, "select " + PRODUTO_COLS + " from produto where empresaid=? and item like ?"
                + " order by item, id offset ? rows fetch next ? rows only", c.s("Empresaid"), like, (pageNo - 1) * PAGE, PAGE);
        return page(data, (count + PAGE - 1) / PAGE);
    }

    private Object getNamebyTipo(Call c) throws Exception {
        String tipo = c.s("Tipo");
        List<Map<String, Object>> data = rows(c.con, "select " + PRODUTO_COLS + " from produto where empresaid=? and item like ?"
                + " and (?='' or tipo=?) order by item, id", c.s("Empresaid"), "%" + c.s("Item") + "%", tipo, tipo);
        return page(data, data.isEmpty() ? 0 : 1);
    }

    private Object proAdd(Call c) throws Exception {
        String empresaid = c.s("Empresaid"), cod = c.s("Cod");
        if (cod.isEmpty() || c.s("Item").isEmpty()) return result(false, "código e nome são obrigatórios");
        if (one(c.con, "select cod from produto where empresaid=? and cod=?", empresaid, cod) != null) {
            return result(false, "código já existe");
        }
        update(c.con, "insert into produto(cod,item,peso,preco,detail,jinjia,tipo,empresaid,estoque,expira)"
                        + " values(?,?,?,?,'from Phone',0,?,?,0,?)",
                cod, c.s("Item"), (int) num(c.s("Peso").isEmpty() ? "0" : c.s("Peso")), num(c.s("Preco")), c.s("Tipo"), empresaid,
                (int) num(c.s("Expira").isEmpty() ? "0" : c.s("Expira")));
        return result(true, "produto adicionado: " + cod);
    }

    private Object proUpdate(Call c) throws Exception {
        int n = update(c.con, "update produto set item=?,preco=?,jinjia=?,detail=?,estoque=?,peso=?,isprecofix=?,tipo=?,expira=?,baozhiqi=?"
                        + " where empresaid=? and cod=?",
                c.s("Item"), num(c.s("Preco")), num(c.s("Jinjia")), c.s("Descrip"), num(c.s("Estoque")), (int) c.d("Ispeso"),
                (int) c.d("Isfix"), c.s("Tipo"), (int) c.d("Expira"), c.d("Baozhiqi"), c.s("Empresaid"), c.s("Cod"));
        return n > 0 ? result(true, "produto atualizado") : result(false, "produto não encontrado");
    }

    private Object proDelete(Call c) throws Exception {
        int n = update(c.con, "delete from produto where empresaid=? and cod=?", c.s("Empresaid"), c.s("cod"));
        if (n == 0) throw new Failure(404, "produto não encontrado");
        return result(true, "produto apagado");
    }

    // --- stock

    private Object estoqueP(Call c) throws Exception {
        int n = update(c.con, "update produto set estoque=? where empresaid=? and cod=?", c.d("Estoque"), c.s("Empresaid"), c.s("Cod"));
        return n > 0 ? "sucesso" : "produto não encontrado";
    }

    private Object estoqueF(Call c) throws Exception {
        String empresaid = c.s("Empresaid"), cod = c.s("Cod"), fendianid = c.s("Fendianid");
        if (one(c.con, "select cod from produto where empresaid=? and cod=?", empresaid, cod) == null) return "produto não encontrado";
        if (one(c.con, "select fendianid from fendian where empresaid=? and fendianid=?", empresaid, fendianid) == null) {
            return "filial não encontrada";
        }
        if (update(c.con, "update estoquefendian set estoque=? where empresaid=? and cod=? and fendianid=?",
                c.d("Estoque"), empresaid, cod, fendianid) == 0) {
            update(c.con, "insert into estoquefendian(empresaid,cod,fendianid,estoque) values(?,?,?,?)", empresaid, cod, fendianid, c.d("Estoque"));
        }
        return "sucesso";
    }

    private Object proestoquefendian(Call c) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        String cod = c.s("Cod");
        for (Map<String, Object> r : rows(c.con, "select f.fendian, f.fendianid, f.zona, e.estoque from fendian f"
                + " left join estoquefendian e on e.fendianid=f.fendianid and e.empresaid=f.empresaid and e.cod=?"
                + " where f.empresaid=? order by f.id", cod, c.s("Empresaid"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Cod", cod);
            // -999: the branch's stock has not been entered
            m.put("Estoque", r.get("estoque") == null ? -999 : num((String) r.get("estoque")));
            m.put("Fendian", r.get("fendian"));
            m.put("Fendianid", r.get("fendianid"));
            m.put("Zona", r.get("zona"));
            out.add(m);
        }
        return out;
    }

    // --- wait list

    private Object paihaoList(Call c) throws Exception {
        String[] d = day(c.s("shijian"));
        return rows(c.con, "select formatdatetime(data,'yyyy-MM-dd HH:mm:ss') as data, total, caixa, descrip, paihao from paihao"
                        + " where empresaid=? and fendianid=? and data>=? and data<? and zuofei=0 order by id",
                c.s("empresaid"), c.s("fendianid"), d[0], d[1]);
    }

    private Object paihaoxList(Call c) throws Exception {
        // a paihao number starts again each day: the lines are those of the latest day that has it
        String e = c.s("Empresaid"), f = c.s("Fendianid"), p = c.s("Paihao");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(c.con, "select cod,item,valor,quanti,preco from paihaox where empresaid=? and fendianid=? and paihao=?"
                        + " and cast(data as date)=(select cast(max(data) as date) from paihaox where empresaid=? and fendianid=? and paihao=?)"
                        + " order by id", e, f, p, e, f, p)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cod", r.get("cod"));
            m.put("item", r.get("item"));
            m.put("valor", num((String) r.get("valor")));
            m.put("quanti", num((String) r.get("quanti")));
            m.put("preco", num((String) r.get("preco")));
            out.add(m);
        }
        return out;
    }

    private Object addpaihao(Call c) throws Exception {
        String empresaid = c.s("Empresaid"), fendianid = c.s("Fendianid"), caixa = c.s("Caixa");
        String shijian = c.s("Shijian").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : c.s("Shijian");
        String[] d = day(shijian);
        c.con.setAutoCommit(false);
        String count = one(c.con, "select count(*) from paihao where empresaid=? and fendianid=? and data>=? and data<?",
                empresaid, fendianid, d[0], d[1]);
        String paihao = String.valueOf(Integer.parseInt(count) + 1);
        update(c.con, "insert into paihao(paihao,descrip,data,zuofei,done,empresaid,fendianid,caixa,hide,proforma,cliente,total)"
                + " values(?,?,?,0,0,?,?,?,0,0,?,?)", paihao, c.s("Descrip"), shijian, empresaid, fendianid, caixa, c.s("Cliente"), c.d("Total"));
        if (c.body.has("Items") && c.body.get("Items").isJsonArray()) {
            for (JsonElement el : c.body.getAsJsonArray("Items")) {
                JsonObject it = el.getAsJsonObject();
                double preco = it.get("Preco").getAsDouble();
                update(c.con, "insert into paihaox(cod,item,quanti,preco,desconto,precoc,valor,isento,paihao,data,done,pay,empresaid,fendianid,caixa)"
                                + " values(?,?,?,?,0,?,?,0,?,?,1,0,?,?,?)",
                        it.get("Cod").getAsString(), it.get("Item").getAsString(), it.get("Quanti").getAsDouble(), preco, preco,
                        it.get("Valor").getAsDouble(), paihao, shijian, empresaid, fendianid, caixa);
            }
        }
        c.con.commit();
        Map<String, Object> m = result(true, "sucesso");
        m.put("paihao", paihao);
        return m;
    }

    // --- sales

    private Object daySummary(Call c) throws Exception {
        String[] d;
        try {
            d = day(c.s("date"));
        } catch (Exception e) {
            return result(false, "data inválida");
        }
        String e = c.s("empresaid"), f = c.s("fendianid");
        String where = " where empresaid=? and fendianid=? and shijian>=? and shijian<?";
        List<Map<String, Object>> receipts = rows(c.con, "select metodo, pago, retorna from recibo" + where
                + " union all select metodo, pago, retorna from Lrecibo" + where, e, f, d[0], d[1], e, f, d[0], d[1]);
        double recebidos = 0, reembolsos = 0, debitos = 0;
        Map<String, Double> byMetodo = new LinkedHashMap<>();
        for (String m : METODOS) byMetodo.put(m, 0.0);
        for (Map<String, Object> r : receipts) {
            double pago = num((String) r.get("pago"));
            boolean back = !"0".equals(r.get("retorna"));
            if (back) reembolsos += pago;
            else recebidos += pago;
            byMetodo.merge(String.valueOf(r.get("metodo")), back ? -pago : pago, Double::sum);
        }
        for (Map<String, Object> r : rows(c.con, "select metodo, valor from debito" + where, e, f, d[0], d[1])) {
            double valor = num((String) r.get("valor"));
            debitos += valor;
            byMetodo.merge(String.valueOf(r.get("metodo")), valor, Double::sum);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recebidos", recebidos);
        data.put("debitos", debitos);
        data.put("reembolsos", reembolsos);
        data.put("total", recebidos + debitos - reembolsos);
        Map<String, Object> details = new LinkedHashMap<>();
        for (String m : METODOS) details.put(m, byMetodo.get(m));
        data.put("paymentDetails", details);
        Map<String, Object> out = result(true, "sucesso");
        out.put("data", data);
        return out;
    }

    private Object vendaPorMes(Call c) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        YearMonth now = YearMonth.now();
        for (int i = (int) c.d("Months") - 1; i >= 0; i--) {
            YearMonth m = now.minusMonths(i);
            String from = m.toString(), to = m.plusMonths(1).toString();
            String sum = one(c.con, "select sum(pago) from (select pago from recibo where empresaid=? and retorna=0 and shijian>=? and shijian<?"
                    + " union all select pago from Lrecibo where empresaid=? and retorna=0 and shijian>=? and shijian<?) x",
                    c.s("Empresaid"), from, to, c.s("Empresaid"), from, to);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Mes", from);
            row.put("Total", num(sum));
            out.add(row);
        }
        return out;
    }
}
