/*
 * Stand-in for the shop's server (the real one can't be had here). It serves only what the app calls:
 * the login POST to fdu_url, the category menu (catemenu_url) and the session check (url_LoginCheck),
 * each computed from the request and the small data below. Tests start it in-process with start(port);
 * alone: java stubs/ShopServer.java <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer {

    static final String SESSION_COOKIE = "SHOPSESSID";

    /** id -> {password, member group}; group 006 is the VIP group */
    static final String[][] MEMBERS = {
            {"kim", "kim1234", "001"},
            {"lee", "lee1234", "006"},
    };

    /** lcate, then category names; each category's link is a path under fdu_url */
    static final String[][] CATALOGUE = {
            {"001", "面霜", "精华"},
            {"004", "口红", "粉底"},
            {"008", "沐浴露"},
            {"009", "男士洁面", "男士乳液"},
    };

    /** session id -> member id ("" for nobody) */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        ShopServer shop = new ShopServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", shop::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("shop stand-in on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readBody(ex.getRequestBody()));
        String session = sessionOf(ex);
        String answer;
        switch (ex.getRequestURI().getPath()) {
            case "/":
                if (!"member".equals(form.get("menuType")) || !"login".equals(form.get("act"))) {
                    send(ex, 404, "not found");
                    return;
                }
                answer = login(form.get("login_id"), form.get("login_pwd"), session == null ? newSession(ex) : session);
                break;
            case "/app/catemenu":
                answer = cateMenu();
                break;
            case "/app/logincheck":
                answer = sessionCheck(session == null ? newSession(ex) : session);
                break;
            default:
                send(ex, 404, "not found");
                return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, 200, answer);
    }

    private String login(String id, String password, String session) {
        String[] member = find(id);
        if (member == null || !member[1].equals(password)) {
            return "{\"RET\":\"N\",\"MSG\":" + quote("用户名或密码错误") + "}";
        }
        sessions.put(session, member[0]);
        return "{\"RET\":\"Y\",\"SESSION\":{\"member_id\":" + quote(member[0])
                + ",\"member_group\":" + quote(member[2]) + "},\"MSG\":\"\"}";
    }

    private String cateMenu() {
        StringBuilder json = new StringBuilder("{\"LCATE\":[");
        for (int i = 0; i < CATALOGUE.length; i++) {
            String lcate = CATALOGUE[i][0];
            json.append(i > 0 ? "," : "").append("{\"lcate\":").append(quote(lcate)).append(",\"MCATE\":[");
            for (int j = 1; j < CATALOGUE[i].length; j++) {
                String link = "?menuType=product&mode=list&cate=" + lcate + String.format("%03d", j);
                json.append(j > 1 ? "," : "").append("{\"CATE_NAME\":").append(quote(CATALOGUE[i][j]))
                        .append(",\"link\":").append(quote(link)).append("}");
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    private String sessionCheck(String session) {
        String[] member = find(sessions.getOrDefault(session, ""));
        return "{\"SESSION\":[{\"member_login\":" + (member != null)
                + ",\"member_id\":" + quote(member == null ? "" : member[0])
                + ",\"member_group\":" + quote(member == null ? "" : member[2]) + "}]}";
    }

    private static String[] find(String id) {
        for (String[] member : MEMBERS) {
            if (member[0].equals(id)) {
                return member;
            }
        }
        return null;
    }

    private String sessionOf(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private String newSession(HttpExchange ex) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, "");
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        return session;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
