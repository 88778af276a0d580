/*
 * Sends form posts over HttpURLConnection and builds the form-encoded text used both as a POST
 * body and as the event page's query string. http_post gets its body from formEncode, writes it,
 * checks the status, and reads the whole answer into memory.
 */
package com.PRILEVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class ApiClient {

    /**
     * Posts params form-encoded in UTF-8, with the given request headers if any, and returns the
     * answer's body; null when the server answers other than 200.
     */
    public static String http_post(String url, Map<String, Object> params, Map<String, String> headers)
            throws IOException {
        byte[] body = formEncode(params).getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and each read wait at most 10 s; a timeout surfaces as an IOException
            // from the calls below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Output must be enabled before getOutputStream, or that call throws.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            // The body is fully written and closed before getResponseCode, which sends the request
            // and waits for the status.
            out.close();
            // Any status but 200, including 201 or 204, returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded once at the end, so a multi-byte character split across two
            // reads still comes out whole.
            return answer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    // key=value&key=value, 按UTF-8编码
    static String formEncode(Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // The '&' goes before every pair but the first; an empty map gives an empty string.
            if (form.length() > 0) {
                form.append('&');
            }
            // Pairs follow the map's own iteration order, a null value is written as the text
            // null, and a space becomes '+', so {a=1, b=x y} gives a=1&b=x+y.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return form.toString();
    }
}
