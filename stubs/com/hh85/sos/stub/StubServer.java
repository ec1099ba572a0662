/*
 * Stand-in for the app's own server (App.apiURL), which can't be had here: a small working replacement on the
 * JDK's HttpServer. Answers are computed from each request: distances from the posted lat/log, nearest first,
 * pages of 3; uid and auth checked against the logins it issued; SOS reports kept. Its sign-in is a
 * plain stand-in (any non-empty mobile and password).
 */
package com.hh85.sos.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    private static final int PAGE = 3;
    // lat, log, id, title, info (address), content
    private static final String[][] NEWS = {
            {"39.911", "116.400", "1", "交通事故", "人民路口", "请绕行"},
            {"39.908", "116.410", "2", "商场火警", "东方广场", "请远离"},
            {"39.930", "116.390", "3", "道路积水", "二环辅路", "慎行"},
            {"39.890", "116.430", "4", "燃气泄漏", "幸福小区", "勿靠近"},
            {"39.960", "116.350", "5", "抢劫警情", "南广场", "看好财物"}};
    // lat, log, title, address, detail, num, level
    private static final String[][] GAOFA = {
            {"39.911", "116.401", "违章停车", "人民路", "高峰禁停", "128", "高"},
            {"39.905", "116.395", "闯红灯", "解放路口", "电子警察", "86", "中"},
            {"39.940", "116.450", "超速", "三环", "限速80", "53", "中"},
            {"39.970", "116.330", "压实线", "长安街", "实线变道", "21", "低"}};

    private final HttpServer server;
    private final Map<String, String> logins = new ConcurrentHashMap<>();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    public volatile int version;

    public StubServer(int port, int version) throws IOException {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            calls.add(path);
            String answer;
            try {
                answer = answer(path, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                answer = fail("参数错误");
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private String answer(String path, Map<String, String> form) {
        StringBuilder list = new StringBuilder();
        switch (path) {
            case "/api/news":
                for (String[] row : nearest(NEWS, form)) {
                    list.append(String.format(",{\"id\":%s,\"title\":%s,\"info\":%s,\"distance\":%s,\"content\":%s}",
                            quote(row[2]), quote(row[3]), quote(row[4]), quote(row[6]), quote(row[5])));
                }
                break;
            case "/api/gaofa":
                for (String[] row : nearest(GAOFA, form)) {
                    list.append(String.format(",{\"title\":%s,\"detail\":%s,\"juli\":%s,\"address\":%s,\"num\":%s,\"level\":%s}",
                            quote(row[2]), quote(row[4]), quote(row[7]), quote(row[3]), row[5], quote(row[6])));
                }
                break;
            case "/api/shangbao":
                boolean known = form.containsKey("auth") && form.get("auth").equals(logins.get(form.get("uid")));
                reports.add(form);
                return known ? "{\"status\":1}" : fail("请先登录");
            case "/api/login":
                String mobile = form.getOrDefault("mobile", "");
                if (mobile.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                    return fail("请输入手机号码和密码");
                }
                String uid = "u" + mobile;
                String auth = logins.computeIfAbsent(uid, key -> UUID.randomUUID().toString());
                return "{\"status\":1,\"result\":{\"uid\":" + quote(uid) + ",\"auth\":" + quote(auth) + "}}";
            case "/api/version":
                return "{\"status\":1,\"result\":{\"version\":" + version + ",\"url\":\"http://api.example/sos-" + version + ".apk\"}}";
            default:
                return fail("没有这个接口");
        }
        return list.length() == 0 ? fail("没有了") : "{\"status\":1,\"result\":[" + list.substring(1) + "]}";
    }

    /** The items of the posted page, nearest to the posted lat/log first, each with its distance added at its end. */
    private static List<String[]> nearest(String[][] items, Map<String, String> form) {
        double lat = Double.parseDouble(form.get("lat"));
        double log = Double.parseDouble(form.get("log"));
        int from = Math.max(0, (Integer.parseInt(form.get("page")) - 1) * PAGE);
        List<String[]> sorted = new ArrayList<>(Arrays.asList(items));
        sorted.sort(Comparator.comparingDouble(item -> meters(lat, log, item)));
        List<String[]> rows = new ArrayList<>();
        for (String[] item : sorted.subList(Math.min(from, items.length), Math.min(from + PAGE, items.length))) {
            double meters = meters(lat, log, item);
            String[] row = Arrays.copyOf(item, item.length + 1);
            row[item.length] = meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000);
            rows.add(row);
        }
        return rows;
    }

    /** Distance in metres from lat/log to the item's own lat/log (its first two fields), on a local flat map. */
    private static double meters(double lat, double log, String[] item) {
        double north = Double.parseDouble(item[0]) - lat;
        double east = (Double.parseDouble(item[1]) - log) * Math.cos(Math.toRadians(lat));
        return Math.hypot(north, east) * 111195;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String fail(String msg) {
        return "{\"status\":0,\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
