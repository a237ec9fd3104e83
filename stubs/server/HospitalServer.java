// Stand-in for the hospital's servers, for running and testing the app here.
//
// One program answers every host and port the app's URLs name. The app's JVM resolves those
// host names to 127.0.0.1 through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts), so this
// server listens on 127.0.0.1 only and routes on path and parameters, never on host name:
//   https: 443, 1449, 450, 7060, 1443      http: 8001, 1447, 45503
//
// Usage: java -cp target/server-classes stubserver.HospitalServer [dataDir] [data.json]
//   dataDir   defaults to target/server; holds server.p12 (key), truststore.p12 (for the app's
//             -Djavax.net.ssl.trustStore, type PKCS12, password "changeit"), state.json, uploads/
//   data.json defaults to stubs/server/data.json (reference data: departments, doctors...)
//
// Test hooks (any port; not part of the hospital's API):
//   GET /__test/sms?phone=13800000000  -> {"phone":..,"code":..} the last SMS code issued
//   POST /GZ/exapay/notify out_trade_no=<orderid>&trade_status=TRADE_SUCCESS -> marks an order
//        paid, as the payment provider's notification would (answers "success")
//   POST /XHTS/ybzf/notify params=blguid=<guid>&status=SUCCESS -> marks a saved prescription paid, as
//        the citizen service's notification would (answers "success")
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each listener hands every request to handle, which merges query, form, multipart and JSON-body
 * fields into one Req. It then calls route while holding the lock on the shared Store S, so routed
 * handlers run one at a time. route dispatches rcall.jsp calls by funcid and other paths by their
 * last two segments before their last one, then falls back to .html and .mp4 pages and finally a
 * 404. An IllegalArgumentException becomes a 400 and any other exception a 500. main builds S and
 * runs the Accounts and Clinic registrations before it starts the listeners.
 */
public final class HospitalServer {
    static final int[] HTTPS_PORTS = {443, 1449, 450, 7060, 1443};
    static final int[] HTTP_PORTS = {8001, 1447, 45503};
    static final String[] HOSTS = {"service-a.example", "service-b.example", "service-c.example",
            "service-d.example", "his.example", "www.service-e.example", "api.example", "portal.example"};
    static final String STORE_PASS = "changeit";

    /** Paths, by last segment or last two segments; rcall.jsp calls, by funcid. */
    static final Map<String, Function<Req, Resp>> ROUTES = new HashMap<>();
    static final Map<String, Function<Req, Resp>> RCALLS = new HashMap<>();
    static Store S;

    /** A request: method, path and the query, form, multipart and JSON-body fields merged. */
    static final class Req {
        String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        void put(String k, String v) { p.put(k, v); }
    }

    record Resp(int status, String type, byte[] body) { }

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "target/server").toAbsolutePath();
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/server/data.json");
        Files.createDirectories(dir);
        S = new Store(dir, dataFile);
        Accounts.register();
        Clinic.register();
        SSLContext ssl = tls(dir);
        var pool = Executors.newFixedThreadPool(8);
        for (int port : HTTPS_PORTS) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            start(s, pool);
        }
        for (int port : HTTP_PORTS) start(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50), pool);
        System.out.println("hospital stand-in listening on 127.0.0.1, https " + Arrays.toString(HTTPS_PORTS)
                + ", http " + Arrays.toString(HTTP_PORTS));
        System.out.println("truststore: " + dir.resolve("truststore.p12") + " (PKCS12, password " + STORE_PASS + ")");
        System.out.println("state: " + dir.resolve("state.json"));
    }

    private static void start(HttpServer s, java.util.concurrent.Executor pool) {
        s.createContext("/", HospitalServer::handle);
        s.setExecutor(pool);
        s.start();
    }

    /** Creates the key pair and truststore with keytool when missing; returns the server context. */
    static SSLContext tls(Path dir) throws Exception {
        Path ks = dir.resolve("server.p12"), ts = dir.resolve("truststore.p12"), crt = dir.resolve("server.crt");
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        if (!Files.exists(ks) || !Files.exists(ts)) {
            Files.deleteIfExists(ks);
            Files.deleteIfExists(ts);
            StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
            for (String h : HOSTS) san.append(",dns:").append(h);
            run(keytool, "-genkeypair", "-alias", "hospital", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=service-a.example, O=Hospital stand-in",
                    "-ext", san.toString(), "-keystore", ks.toString(), "-storetype", "PKCS12",
                    "-storepass", STORE_PASS, "-keypass", STORE_PASS);
            run(keytool, "-exportcert", "-rfc", "-alias", "hospital", "-keystore", ks.toString(),
                    "-storepass", STORE_PASS, "-file", crt.toString());
            run(keytool, "-importcert", "-noprompt", "-alias", "hospital", "-file", crt.toString(),
                    "-keystore", ts.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASS);
        }
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks.toFile())) { k.load(in, STORE_PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, STORE_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static void handle(HttpExchange ex) {
        Resp resp;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) form(q, r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) {
                multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
            } else if (ct.contains("json") || (body.length > 0 && body[0] == '{')) {
                Object o = body.length == 0 ? null : Json.parse(new String(body, StandardCharsets.UTF_8));
                if (o instanceof Map<?, ?> m) m.forEach((k, v) -> { if (v != null) r.put(k.toString(), v.toString()); });
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), r);
            }
            synchronized (S) { resp = route(r); }
        } catch (IllegalArgumentException e) {
            resp = json(400, m("code", "400", "Code", "400", "message", "请求格式错误: " + e.getMessage(), "Msg", "请求格式错误"));
        } catch (Exception e) {
            e.printStackTrace();
            resp = json(500, m("code", "500", "Code", "500", "message", "服务器错误: " + e, "Msg", "服务器错误"));
        }
        System.out.println(r.method + " :" + ex.getLocalAddress().getPort() + r.path + " "
                + r.get("funcid") + " -> " + resp.status());
        try {
            ex.getResponseHeaders().set("Content-Type", resp.type());
            ex.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
            ex.getResponseBody().write(resp.body());
        } catch (Exception e) {
            System.err.println("write failed: " + e);
        } finally {
            ex.close();
        }
    }

    static Resp route(Req r) {
        String[] seg = Arrays.stream(r.path.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        String last = seg.length > 0 ? seg[seg.length - 1] : "";
        String two = seg.length > 1 ? seg[seg.length - 2] + "/" + last : last;
        if (last.equals("rcall.jsp")) {
            Function<Req, Resp> f = RCALLS.get(r.get("funcid"));
            return f != null ? f.apply(r) : json(404, m("code", "404", "Code", "404",
                    "message", "未知接口: " + r.get("mwid") + "/" + r.get("funcid"), "Msg", "未知接口"));
        }
        Function<Req, Resp> f = ROUTES.containsKey(two) ? ROUTES.get(two) : ROUTES.get(last);
        if (f != null) return f.apply(r);
        if (last.endsWith(".html")) return Clinic.htmlPage(r, last);
        if (last.endsWith(".mp4")) return Clinic.video(last);
        return json(404, m("code", "404", "Code", "404", "message", "no such path: " + r.path));
    }

    static void form(String s, Req r) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            r.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd + 4);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher n = name.matcher(head), f = file.matcher(head);
            String key = n.find() ? n.group(1) : "file";
            if (f.find()) {
                r.files.put(key, content);
                r.fileNames.put(key, f.group(1));
            } else {
                r.put(key, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small helpers shared by the handlers ----

    /** An ordered map from alternating keys and values. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Resp json(Object o) { return json(200, o); }

    static Resp json(int status, Object o) {
        return new Resp(status, "application/json;charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    /** A file's bytes with this content type, or a 404 when it can't be read. */
    static Resp file(Path f, String type) {
        try {
            return new Resp(200, type, Files.readAllBytes(f));
        } catch (java.io.IOException e) {
            return json(404, m("code", "404", "message", "no such file: " + f));
        }
    }

    static Resp text(String s) { return new Resp(200, "text/plain;charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Resp html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
        return new Resp(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(Object o) {
        return Store.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** Page (1-based) of l with size rows. */
    static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static int pages(int count, int size) { return Math.max(1, (count + size - 1) / size); }

    /** A copy of record r holding only the given fields, as strings. */
    static Map<String, Object> pick(Map<String, Object> r, String... fields) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : fields) out.put(f, Store.str(r.get(f)));
        return out;
    }
}
