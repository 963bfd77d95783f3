/*
 * Stand-in for the door SDK's HttpRequester (not in this repository), written from its callers
 * (BaseRequestTask): one HTTP request over HttpURLConnection.
 */
package com.dalretec.miaodou.sdk.common.httprequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpRequester {

    private static final int TIMEOUT = 5000;

    /** Posts the form body; without a Content-Type header it goes as a url-encoded form. */
    public HttpResponse doPost(String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection connection = open(url, "POST", headers);
        connection.setDoOutput(true);
        if (connection.getRequestProperty("Content-Type") == null) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        return read(connection);
    }

    /** Gets the address, with the params (if any) added to its query. */
    public HttpResponse doGet(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
        StringBuilder address = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                address.append(address.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return read(open(address.toString(), "GET", headers));
    }

    private HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return connection;
    }

    private HttpResponse read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    content.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponse(new String(content.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
