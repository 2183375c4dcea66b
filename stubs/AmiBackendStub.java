// A small stand-in for the app's hosted backend (the app's code calls it "Hostinger SQL"): an HTTP
// server on 127.0.0.1 that keeps, in memory, members with a verified flag, payments, chat messages per
// channel, UMKM sellers, products and orders, and feed posts with likes and comments. It serves only
// the calls the app makes, plus the order status call that the sellers' side would use.
// Run from the project root: java stubs/AmiBackendStub.java [port]   (default 8091)
// Sellers and products are loaded at start from stubs/umkm.tsv. GET calls take query parameters, POST
// calls take form fields (application/x-www-form-urlencoded); every answer is JSON.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads sellers and products from the TSV file, then serves every path through one handler that
 * merges the query string and the form body into one map, so a body field replaces a query
 * parameter of the same name. Each request runs handle under a lock on the class; handle
 * dispatches on the method and path joined by a space and reads or changes the static collections,
 * with seq numbering each new record. A null result from handle becomes a 404 carrying a failure
 * message, and any other result is written as JSON with status 200.
 */
public class AmiBackendStub {
    static final Map<String, Map<String, Object>> members = new LinkedHashMap<>();
    static final List<Map<String, Object>> payments = new ArrayList<>(), chats = new ArrayList<>(), sellers = new ArrayList<>(),
            products = new ArrayList<>(), orders = new ArrayList<>(), posts = new ArrayList<>();
    static final List<String> ORDER_STATUSES = List.of("Diproses", "Dikirim", "Selesai", "Dibatalkan");
    static int seq = 1;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        for (String line : Files.readAllLines(Path.of("stubs/umkm.tsv"))) {
            String[] f = line.split("\t");
            if (f[0].equals("seller")) {
                sellers.add(rec("id", f[1], "memberNrp", f[2], "sellerName", f[3], "businessName", f[4], "address", f[5], "phone", f[6], "whatsapp", f[7]));
            } else if (f[0].equals("product")) {
                Map<String, Object> s = sellers.stream().filter(x -> x.get("memberNrp").equals(f[2])).findFirst().orElseThrow();
                products.add(rec("id", f[1], "memberNrp", f[2], "sellerName", s.get("sellerName"), "businessName", s.get("businessName"),
                        "productName", f[3], "description", f[4], "price", Long.parseLong(f[5]), "address", s.get("address"), "photoUrl", ""));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> p = form((query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            Object res;
            byte[] out;
            synchronized (AmiBackendStub.class) {
                res = handle(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), p);
                out = json(res == null ? result(false, "Tidak ditemukan") : res).getBytes(UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(res == null ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.out.println("AMI backend stub on http://127.0.0.1:" + port);
    }

    @SuppressWarnings("unchecked")
    static Object handle(String call, Map<String, String> p) {
        String nrp = p.getOrDefault("nrp", ""), key = key(nrp);
        Map<String, Object> m = members.get(key), order = find(orders, p.get("id")), post = find(posts, p.get("id"));
        switch (call) {
            case "POST /login":
                if (m == null) return result(false, "❌ NRP '" + nrp + "' belum terdaftar di server. Silakan mendaftar pada menu 'Daftar Baru'.");
                if (!(Boolean) m.get("verified")) return result(false, "🔒 Akun NRP '" + nrp + "' masih menunggu persetujuan Admin.");
                if (!m.get("password").equals(p.get("password"))) return result(false, "❌ NRP atau Password yang Anda masukkan salah.");
                return result(true, "Selamat datang, " + m.get("name") + "!");
            case "GET /members":
                return new ArrayList<>(members.values());
            case "POST /register":
                if (m != null) return result(false, "❌ NRP '" + nrp + "' sudah terdaftar. Silakan tunggu persetujuan Admin atau Login.");
                Map<String, Object> member = new LinkedHashMap<>(p);
                member.put("verified", false);
                members.put(key, member);
                return result(true, "⏳ Pendaftaran Berhasil! Akun NRP '" + nrp + "' atas nama '" + p.get("name") + "' sedang menunggu persetujuan Admin.");
            case "POST /members/approve":
                if (m != null) m.put("verified", true);
                return result(m != null, "");
            case "POST /members/password": // nrp: the NRP or the member's e-mail
                if (m == null) m = members.values().stream().filter(x -> nrp.equalsIgnoreCase(String.valueOf(x.get("email")))).findFirst().orElse(null);
                if (m != null) m.put("password", p.get("password"));
                return result(m != null, "");
            case "POST /members/delete":
                return result(members.remove(key) != null, "");
            case "POST /payments":
                payments.add(withId(p, "createdAt", now()));
                return result(true, "Konfirmasi pembayaran diterima, menunggu verifikasi Admin.");
            case "GET /chat":
                return chats.stream().filter(c -> c.get("channel").equals(p.get("channel"))).toList();
            case "POST /chat":
                chats.add(withId(p, "time", now().substring(11)));
                return result(true, "");
            case "GET /umkm/sellers":
                return sellers;
            case "GET /umkm/products":
                return products;
            case "GET /umkm/orders":
                return orders.stream().filter(o -> key((String) o.get("buyerNrp")).equals(key(p.get("buyerNrp")))).toList();
            case "POST /umkm/orders":
                Map<String, Object> product = find(products, p.get("productId"));
                if (product == null) return result(false, "❌ Produk tidak ditemukan di etalase.");
                Map<String, Object> newOrder = withId(p, "productName", product.get("productName"));
                newOrder.put("status", "Diproses");
                newOrder.put("createdAt", now());
                orders.add(newOrder);
                return result(true, "✅ Pesanan " + product.get("productName") + " (" + p.get("quantity") + "x) berhasil dikirim! Penjual akan segera memprosesnya.");
            case "POST /umkm/orders/status":
                if (order == null || !ORDER_STATUSES.contains(p.get("status"))) return result(false, "Pesanan atau status tidak dikenal");
                order.put("status", p.get("status"));
                return result(true, "");
            case "POST /umkm/orders/delete":
                return result(orders.remove(order), "");
            case "GET /posts":
                List<Map<String, Object>> newestFirst = new ArrayList<>(posts);
                Collections.reverse(newestFirst);
                return newestFirst;
            case "POST /posts":
                post = withId(p, "likesCount", 0);
                post.put("createdAt", now());
                post.put("comments", new ArrayList<Map<String, Object>>());
                posts.add(post);
                return rec("success", true, "post", post);
            case "POST /posts/like":
                if (post == null) return result(false, "Postingan tidak ditemukan");
                post.put("likesCount", (Integer) post.get("likesCount") + 1);
                return rec("success", true, "post", post);
            case "POST /posts/comment":
                if (post == null) return result(false, "Postingan tidak ditemukan");
                Map<String, Object> comment = withId(p, "postId", post.get("id"));
                comment.put("createdAt", now());
                ((List<Object>) post.get("comments")).add(comment);
                return rec("success", true, "post", post);
            case "POST /posts/delete":
                return result(posts.remove(post), "");
        }
        return null;
    }

    // NRPs match as the app matches them: without dots, dashes or spaces, in any case.
    static String key(String nrp) {
        return nrp == null ? "" : nrp.replaceAll("[.\\- ]", "").toLowerCase();
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        return list.stream().filter(x -> x.get("id").equals(id)).findFirst().orElse(null);
    }

    static Map<String, Object> withId(Map<String, String> fields, String k, Object v) {
        Map<String, Object> r = rec("id", String.valueOf(seq++), k, v);
        fields.forEach((a, b) -> r.putIfAbsent(a, b));
        return r;
    }

    static Map<String, Object> rec(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> result(boolean success, String message) {
        return rec("success", success, "message", message);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static Map<String, String> form(String s) {
        Map<String, String> p = new HashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return p;
    }

    static String json(Object o) {
        if (o instanceof Map<?, ?> map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            map.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder b = new StringBuilder("\"");
        for (char ch : String.valueOf(o).toCharArray()) {
            b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        }
        return b.append('"').toString();
    }
}
