// Stand-in for the hospital's servers, for running and testing the app here:
// reference data (data.json, read-only) and the mutable state (users, orders, bookings...),
// kept in memory and written to <data dir>/state.json after every change.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    final Map<String, Object> data;
    final Map<String, Object> state;
    /** Issued SMS codes: phone -> {code, expires}; deliberately not persisted. */
    final Map<String, String[]> sms = new LinkedHashMap<>();
    final Path dir;

    Store(Path dir, Path dataFile) throws IOException {
        this.dir = dir;
        data = cast(Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8)));
        Path st = dir.resolve("state.json");
        state = Files.exists(st) ? cast(Json.parse(Files.readString(st, StandardCharsets.UTF_8)))
                : new LinkedHashMap<>();
        Files.createDirectories(dir.resolve("uploads"));
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object o) { return (T) o; }

    /** A mutable list of records in the state, created on first use. */
    List<Map<String, Object>> list(String name) {
        return cast(state.computeIfAbsent(name, k -> new ArrayList<>()));
    }

    Map<String, Object> map(String name) {
        return cast(state.computeIfAbsent(name, k -> new LinkedHashMap<>()));
    }

    /** A list of records in the reference data. */
    List<Map<String, Object>> ref(String name) {
        Object o = data.get(name);
        return o == null ? new ArrayList<>() : cast(o);
    }

    void save() {
        try {
            Path tmp = dir.resolve("state.json.tmp");
            Files.writeString(tmp, Json.write(state), StandardCharsets.UTF_8);
            Files.move(tmp, dir.resolve("state.json"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("could not save state: " + e);
        }
    }

    long next(String counter) {
        Map<String, Object> c = map("counters");
        long n = ((Number) c.getOrDefault(counter, 0L)).longValue() + 1;
        c.put(counter, n);
        return n;
    }

    static String guid() { return UUID.randomUUID().toString().replace("-", ""); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String salt() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user whose guid, phone or account id is key, or null. */
    Map<String, Object> user(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Map<String, Object> u : list("users")) {
            if (key.equals(u.get("guid")) || key.equals(u.get("phone")) || key.equals(u.get("id"))) return u;
        }
        return null;
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String field, String value) {
        for (Map<String, Object> r : l) if (value != null && value.equals(String.valueOf(r.get(field)))) return r;
        return null;
    }

    /** Issues a new 6-digit code for phone, valid five minutes. */
    String issueCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 300_000)});
        return code;
    }

    boolean checkCode(String phone, String code, boolean consume) {
        String[] c = sms.get(phone);
        boolean ok = c != null && c[0].equals(code) && Long.parseLong(c[1]) > System.currentTimeMillis();
        if (c != null && !ok) c[1] = String.valueOf(Long.parseLong(c[1]) - 60_000); // five wrong tries end it
        if (ok && consume) sms.remove(phone);
        return ok;
    }

    /** Adds a message to user guid's inbox. */
    void message(String jsr, String type, String name, String note) {
        Map<String, Object> u = user(jsr);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", guid());
        m.put("type", type);
        m.put("jsr", jsr);
        m.put("usrname", u == null ? "" : u.get("name"));
        m.put("fsr", "system");
        m.put("fsrname", str(data.get("hospital")));
        m.put("name", name);
        m.put("note", note);
        m.put("crtdat", now());
        m.put("stat", "0");
        m.put("dlstat", "0");
        m.put("img", "");
        list("messages").add(m);
    }

    static String str(Object o) { return o == null ? "" : o.toString(); }
}
