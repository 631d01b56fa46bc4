// Stand-in for the SDK's own HTTP server, for the tests and to run alone:
// java stub.SdkServer [port] [appid] [icp]. Orders stay unpaid unless a test sets Order.paid.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {
    public static class Order {
        public final JsonObject request;
        public volatile boolean paid;

        public Order(JsonObject request) {
            this.request = request;
        }
    }

    public final Map<String, List<JsonObject>> roles = new ConcurrentHashMap<>();
    public final Map<String, List<JsonObject>> tracks = new ConcurrentHashMap<>();
    public final Map<String, List<JsonObject>> gpc = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Set<String> oaids = ConcurrentHashMap.newKeySet();

    private final String appid;
    private final String icp;
    private final HttpServer server;
    private final AtomicInteger counter = new AtomicInteger();

    public SdkServer(int port, String appid, String icp) throws IOException {
        this.appid = appid;
        this.icp = icp;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out = answer(ex.getRequestURI().getPath(), JsonParser.parseString(body).getAsJsonObject());
        } catch (Exception e) {
            out = reply(400, "bad request");
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject answer(String path, JsonObject req) throws Exception {
        if (!appid.equals(str(req, "appid"))) return reply(1001, "appid error");
        String uid = str(req, "uid");
        boolean known = uid != null && users.containsValue(uid);
        if (!known && (path.equals("/role/uplogin") || path.equals("/pay/create"))) {
            return reply(3001, "user not found");
        }
        switch (path) {
            case "/log/activate": {
                JsonObject r = oaids.add(String.valueOf(str(req, "oaid")))
                        ? ok() : reply(2008, "already activated");
                r.addProperty("icp", icp);
                return r;
            }
            case "/login/third": {
                String cuid = str(req, "channelUid");
                if (cuid == null || cuid.isEmpty()) return reply(2001, "channelUid missing");
                String userid = users.computeIfAbsent(str(req, "channel") + "|" + cuid,
                        k -> "U" + counter.incrementAndGet());
                JsonObject r = ok();
                r.addProperty("userid", userid);
                r.addProperty("sign", md5(userid + cuid + appid));
                r.addProperty("channelUid", cuid);
                return r;
            }
            case "/role/uplogin":
                keep(roles, uid, req);
                return ok();
            case "/event/track":
                keep(tracks, uid == null ? "" : uid, req);
                return ok();
            case "/pay/gpc":
                keep(gpc, String.valueOf(str(req, "oaid")), req);
                return ok();
            case "/pay/create": {
                String id = "O" + counter.incrementAndGet();
                orders.put(id, new Order(req));
                JsonObject r = ok();
                r.addProperty("orderId", id);
                return r;
            }
            case "/pay/status": {
                String id = str(req, "orderId");
                Order o = id == null ? null : orders.get(id);
                if (o == null) return reply(3002, "order not found");
                JsonObject r = ok();
                r.addProperty("orderId", id);
                r.addProperty("paid", o.paid);
                return r;
            }
            default:
                return reply(404, "not found");
        }
    }

    private static void keep(Map<String, List<JsonObject>> map, String key, JsonObject req) {
        map.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>())).add(req);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject ok() {
        return reply(200, "success");
    }

    private static JsonObject reply(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        String appid = args.length > 1 ? args[1] : "10001";
        String icp = args.length > 2 ? args[2] : "京ICP备00000000号-1";
        SdkServer s = new SdkServer(port, appid, icp);
        s.start();
        System.out.println("SdkServer listening on http://127.0.0.1:" + s.port() + "/ appid=" + appid);
    }
}
