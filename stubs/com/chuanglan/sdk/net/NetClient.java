// Small working replacement of the liveness SDK base's HTTP client (NetClient): POSTs JSON with HttpURLConnection.
package com.chuanglan.sdk.net;

import com.chuanglan.sdk.async.AsyncPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class NetClient {

    /**
     * When this system property holds a base such as http://127.0.0.1:8080, it replaces the scheme
     * and host of every URL, so the SDK's servers can be served from this machine.
     */
    public static final String BASE_URL_PROPERTY = "chuanglan.net.baseUrl";

    private final String url;

    public NetClient(String url) {
        this.url = url;
    }

    public void post(final Map<String, Object> params, final Map<String, Object> headers,
                     final NetConfig config, final NetListener listener) {
        if (config.isAsynchronousRequest()) {
            AsyncPool.execute(() -> execute(params, headers, config, listener));
        } else {
            execute(params, headers, config, listener);
        }
    }

    private static String resolve(String url) throws IOException {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        URL u = new URL(url);
        return base + u.getFile();
    }

    private void execute(Map<String, Object> params, Map<String, Object> headers, NetConfig config,
                         NetListener listener) {
        String body;
        int status;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            byte[] json = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json);
            }
            status = connection.getResponseCode();
            body = status == HttpURLConnection.HTTP_OK ? read(connection.getInputStream())
                    : connection.getResponseMessage();
        } catch (IOException e) {
            listener.onFailure(-1, e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (status == HttpURLConnection.HTTP_OK) {
            listener.onSuccess(body);
        } else {
            listener.onFailure(status, body);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
