/*
 * Replacement for the app's tone server, which can't be had: serves the sample catalogue in
 * stubs/toneserver (catalogue.json, files/) over HTTP with the JDK's built-in server.
 * POST /tipscharge/getAlbum, /getTipsList (a_id), /getTjTipsList (ranked by love_count),
 * /loveAdd (id: counts up), /feedback (content: kept); GET /files/NAME; anything else 404.
 * Run alone: system properties toneserver.port (default 8080) and toneserver.dir.
 */
package toneserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the albums array of catalogue.json into memory once, then serves it from a localhost
 * HttpServer whose every path goes to handle. A GET under /files/ returns one file directly inside
 * the files folder. Every other request must be a POST with a URL-encoded form body, and is
 * answered as {"datas": [...]} with file URLs built from the request's Host header. loveAdd and
 * feedback change only in-memory state, under the instance lock that feedback() also takes, so
 * restarts lose them. Failures answer 500 with the exception text.
 */
public class ToneServer {
    private final HttpServer server;
    private final File dir;
    private final JSONArray albums;
    private final List<String> feedback = new ArrayList<>();

    private ToneServer(int port, File dir) throws Exception {
        this.dir = dir;
        albums = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("albums");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts serving dir on port (0: a free one) on this machine.
     */
    public static ToneServer start(int port, File dir) throws Exception {
        return new ToneServer(port, dir);
    }

    public static void main(String[] args) throws Exception {
        ToneServer server = start(Integer.getInteger("toneserver.port", 8080),
                new File(System.getProperty("toneserver.dir", "stubs/toneserver")));
        System.out.println("tone server on http://localhost:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The feedback texts received so far.
     */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            if (path.startsWith("/files/") && "GET".equals(exchange.getRequestMethod())) {
                File file = new File(dir, "files/" + path.substring(7));
                if (path.indexOf('/', 7) < 0 && file.isFile())
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                else
                    send(exchange, 404, new byte[0]);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, new byte[0]);
                return;
            }
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray datas = new JSONArray();
            synchronized (this) {
                switch (path) {
                    case "/tipscharge/getAlbum":
                        for (int i = 0; i < albums.length(); i++) {
                            JSONObject album = albums.getJSONObject(i);
                            datas.put(new JSONObject().put("id", album.getString("id")).put("name", album.getString("name"))
                                    .put("imgurl", base + "cover.png").put("imgurl1", base + "banner.png"));
                        }
                        break;
                    case "/tipscharge/getTipsList":
                        for (JSONObject tone : tones(form.get("a_id")))
                            datas.put(toneJson(tone, base));
                        break;
                    case "/tipscharge/getTjTipsList":
                        List<JSONObject> ranked = tones(null);
                        ranked.sort((a, b) -> b.optInt("love_count") - a.optInt("love_count"));
                        for (JSONObject tone : ranked)
                            datas.put(toneJson(tone, base));
                        break;
                    case "/tipscharge/loveAdd":
                        for (JSONObject tone : tones(null))
                            if (tone.getString("id").equals(form.get("id")))
                                tone.put("love_count", tone.getInt("love_count") + 1);
                        break;
                    case "/tipscharge/feedback":
                        feedback.add(form.get("content"));
                        break;
                    default:
                        send(exchange, 404, new byte[0]);
                        return;
                }
            }
            send(exchange, 200, new JSONObject().put("datas", datas).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The tones of the album with that id, or of every album for null.
     */
    private List<JSONObject> tones(String albumId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < albums.length(); i++) {
            JSONObject album = albums.getJSONObject(i);
            if (albumId != null && !albumId.equals(album.getString("id")))
                continue;
            JSONArray tones = album.getJSONArray("tones");
            for (int j = 0; j < tones.length(); j++)
                list.add(tones.getJSONObject(j));
        }
        return list;
    }

    private static JSONObject toneJson(JSONObject tone, String base) throws Exception {
        return new JSONObject().put("id", tone.getString("id")).put("name", tone.getString("name"))
                .put("resurl", base + tone.getString("file")).put("love_count", tone.getInt("love_count"));
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
