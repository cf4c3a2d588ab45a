// Stand-in for the game's server (not rebuilt here): plain, one HTTP server on loopback.
package gameserver;

import android.util.Base64;

import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvoza.usdk.d.PreferenceStorage;
import com.zenvoza.usdk.util.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One com.sun.net.httpserver server on 127.0.0.1,
 * its port chosen at start. Used by the tests and the start command:
 * <pre>
 *   GameServer server = GameServer.start();  // listening on url("")
 *   server.useForSdk();                      // the SDK's stored base/sdk/push URL lists name this server
 *   ...
 *   server.stop();
 * </pre>
 * It serves:
 * <ul>
 * <li>GET /ulist.res: the interface list, a cmd 502 entry naming this server's own URLs;</li>
 * <li>POST /dispatch, form field cmd: 601 checks a Facebook token (uid, token, time; known when it is the
 *     Facebook SDK stand-in's current, unexpired token of that uid) and answers the user's key and a fresh
 *     SDK token; 602 makes a fresh order id for userid and a price above 0;</li>
 * <li>POST /log/upload, multipart/form-data: keeps each uploaded file in {@link #uploadDir()} and the
 *     form fields in {@link #lastUploadFields()}, answers "ok".</li>
 * </ul>
 * The interface list and the commands answer as the SDK reads them: a JSON array of entries with cmd,
 * code (1 success), message and data, encrypted with CryptoUtils' key
 * by {@link #encrypt}, the inverse of CryptoUtils.decrypt.
 */
public class GameServer {

    private final HttpServer http;
    private final File uploadDir;
    private final AtomicLong orderSeq = new AtomicLong();
    private volatile Map<String, String> lastUploadFields = Collections.emptyMap();

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        uploadDir = Files.createTempDirectory("gameserver-uploads").toFile();
        http.createContext("/ulist.res", this::interfaceList);
        http.createContext("/dispatch", this::dispatch);
        http.createContext("/log/upload", this::upload);
        http.start();
    }

    public static GameServer start() throws IOException {
        return new GameServer();
    }

    public void stop() {
        http.stop(0);
    }

    /** This server's URL for a path such as "/log/upload". */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Stores this server's URLs as the SDK's base, sdk and push URL lists (the app context must be set). */
    public void useForSdk() {
        PreferenceStorage.getInstance().setBaseUrls(Arrays.asList(url("/ulist.res")));
        PreferenceStorage.getInstance().setSdkUrls(Arrays.asList(url("/dispatch")));
        PreferenceStorage.getInstance().setPushUrls(Arrays.asList(url("/dispatch")));
    }

    public File uploadDir() {
        return uploadDir;
    }

    public Map<String, String> lastUploadFields() {
        return lastUploadFields;
    }

    private void interfaceList(HttpExchange ex) throws IOException {
        try {
            JSONObject data = new JSONObject()
                    .put("baseurl", new JSONArray().put(new JSONObject().put("url", url("/ulist.res"))))
                    .put("sdkurl", new JSONArray().put(new JSONObject().put("url", url("/dispatch"))))
                    .put("pushurl", new JSONArray().put(new JSONObject().put("url", url("/dispatch"))));
            reply(ex, 200, encrypted(entry(502, 1, "ok", data).put("usedefault", 0)));
        } catch (Exception e) {
            reply(ex, 500, e.toString());
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            int cmd = Integer.parseInt(form.getOrDefault("cmd", "0"));
            JSONObject answer;
            if (cmd == 601) {
                answer = tokenVerify(form);
            } else if (cmd == 602) {
                answer = orderId(form);
            } else {
                answer = entry(cmd, 0, "unknown cmd", null);
            }
            reply(ex, 200, encrypted(answer));
        } catch (Exception e) {
            reply(ex, 400, e.toString());
        }
    }

    private JSONObject tokenVerify(Map<String, String> form) throws Exception {
        String uid = form.getOrDefault("uid", ""), token = form.getOrDefault("token", "");
        if (uid.isEmpty() || token.isEmpty() || form.getOrDefault("time", "").isEmpty()) {
            return entry(601, 0, "missing uid, token or time", null);
        }
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || current.isExpired() || !uid.equals(current.getUserId())
                || !token.equals(current.getToken())) {
            return entry(601, 0, "unknown token", null);
        }
        return entry(601, 1, "ok", new JSONObject().put("uniquekey", "fb_" + uid)
                .put("token", UUID.randomUUID().toString().replace("-", "")));
    }

    private JSONObject orderId(Map<String, String> form) throws Exception {
        String userId = form.getOrDefault("userid", "");
        int price;
        try {
            price = Integer.parseInt(form.getOrDefault("price", ""));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (userId.isEmpty() || price <= 0) {
            return entry(602, 0, "missing user or price", null);
        }
        String orderId = "ZO" + System.currentTimeMillis() + "-" + orderSeq.incrementAndGet();
        return entry(602, 1, "ok", new JSONObject().put("orderid", orderId));
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || !type.startsWith("multipart/form-data") || b < 0) {
            reply(ex, 400, "multipart/form-data POST expected");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        // a part runs from one delimiter to the next; the body's first delimiter has no leading CRLF
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        int files = 0;
        String sep = new String(delimiter, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(sep); at >= 0; ) {
            int next = text.indexOf(sep, at + sep.length());
            int headEnd = text.indexOf("\r\n\r\n", at);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = text.substring(at + sep.length(), headEnd);
            String name = param(head, "name"), fileName = param(head, "filename");
            byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                try (FileOutputStream out = new FileOutputStream(new File(uploadDir, new File(fileName).getName()))) {
                    out.write(content);
                }
                files++;
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        if (files == 0) {
            reply(ex, 400, "no file");
            return;
        }
        lastUploadFields = fields;
        reply(ex, 200, "ok");
    }

    private static String param(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 4, head.indexOf('"', i + key.length() + 4));
    }

    private static JSONObject entry(int cmd, int code, String message, JSONObject data) throws Exception {
        JSONObject entry = new JSONObject().put("cmd", cmd).put("code", code).put("message", message);
        return data == null ? entry : entry.put("data", data);
    }

    private static String encrypted(JSONObject entry) throws Exception {
        return encrypt(new JSONArray().put(entry).toString(), CryptoUtils.KEY);
    }

    public static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
