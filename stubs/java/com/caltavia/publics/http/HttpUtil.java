/*
 * Stand-in for the maker's com.caltavia.publics library, which no registry serves: written from
 * this app's calls. HttpUtil: form POSTs and file downloads, off the main thread.
 */
package com.caltavia.publics.http;

import android.os.Handler;
import android.os.Looper;

import com.caltavia.publics.util.PdtLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpUtil get() {
        return INSTANCE;
    }

    /**
     * Posts the key/value pairs as a form; callBack, when given, gets the body as byte[] on an
     * answer 200, else a JSONObject with the failure.
     */
    public void post(String url, ResCallBack callBack, String... keyValues) {
        executor.execute(() -> {
            Object result;
            try {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    if (form.length() > 0)
                        form.append('&');
                    form.append(encode(keyValues[i])).append('=').append(encode(keyValues[i + 1]));
                }
                HttpURLConnection connection = open(url);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        result = in.readAllBytes();
                    }
                } else {
                    result = new JSONObject().put("code", code).put("url", url);
                }
                connection.disconnect();
            } catch (Exception e) {
                result = failure(url, e);
            }
            if (callBack != null) {
                Object res = result;
                new Handler(Looper.getMainLooper()).post(() -> callBack.resData(res));
            }
        });
    }

    /**
     * Downloads url to path, making its folders; a failed download leaves no file.
     */
    public void downFile(String url, String path) {
        executor.execute(() -> {
            File file = new File(path);
            File part = new File(path + ".part");
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = open(url);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new IllegalStateException("HTTP " + connection.getResponseCode());
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                part.delete();
                PdtLog.d("下载失败 " + url + " " + e);
            }
        });
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        return connection;
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static JSONObject failure(String url, Exception e) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", -1).put("url", url).put("msg", String.valueOf(e));
        } catch (Exception ignored) {
        }
        return json;
    }
}
