/*
 * Stand-in for the game's event server (api.example:9448): not the server, a JDK HttpServer on
 * 127.0.0.1:9448. It serves the event status, the event page and the three prize exchanges from
 * a properties file: stubs/eventserver.properties, or the file that -Deventserver.data names.
 */
package com.example.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class EventServer {
    private static final Properties data = new Properties();
    /** "eggs:IMSI", "award:IMSI" and "code:CODE" once won. */
    private static final Set<String> won = new HashSet<>();
    private static HttpServer server;

    public static void start() throws IOException {
        start(new File(System.getProperty("eventserver.data", "stubs/eventserver.properties")));
    }

    /** Loads the data file over the data it has, and listens once. */
    public static synchronized void start(File dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9448), 0);
        server.createContext("/xywjAct/huodong/isShow.php", exchange -> reply(exchange, "text/plain", data.getProperty("status", "0")));
        server.createContext("/xywjAct/index.php", exchange -> reply(exchange, "text/html",
                "<html><body><h1>活动</h1><p><a href=\"exchange://1\">砸金蛋</a></p>"
                        + "<p><a href=\"exchange://2\">兑换码兑换</a></p><p><a href=\"exchange://4\">转盘</a></p></body></html>"));
        server.createContext("/xywjAct/eggs/isExchange.php", exchange -> reply(exchange, "text/plain", prize("eggs", form(exchange))));
        server.createContext("/xywjAct/award/isExchange.php", exchange -> reply(exchange, "text/plain", prize("award", form(exchange))));
        server.createContext("/xywjAct/Exchange/isExchange.php", exchange -> reply(exchange, "application/json", awardCode(form(exchange))));
        server.start();
    }

    /** Stops listening, as a server gone down; start() listens again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static synchronized String prize(String kind, Map<String, String> form) {
        return won.add(kind + ":" + form.get("imsi")) ? data.getProperty(kind, "0") : "0";
    }

    private static synchronized String awardCode(Map<String, String> form) {
        String code = form.get("awardCode");
        String items = data.getProperty("code." + code);
        try {
            if (items == null) {
                return new JSONObject().put("status", -1).toString();
            }
            if (!won.add("code:" + code)) {
                return new JSONObject().put("status", 0).toString();
            }
            return new JSONObject().put("status", 1).put("typeAndNumber", items)
                    .put("note", data.getProperty("note." + code, "")).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
