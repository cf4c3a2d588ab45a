package f.x.tools;

import f.x.api.NetCallbackListener;
import f.x.pojo.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data uploads.
 */
public class SocketHttpRequester {

    private static final String BOUNDARY = "---------------------------7da2137580612";

    /**
     * POSTs the params and the file to the URL on a thread of its own. The listener gets
     * onCreate(url), then onFinish(reply) on HTTP 200 or onError(reason).
     */
    public static void postAsy(final String url, final Map<String, String> params, final FormFile file,
                               final NetCallbackListener<String> listener) {
        new Thread("SocketHttpRequester") {
            @Override
            public void run() {
                listener.onCreate(url);
                try {
                    listener.onFinish(post(url, params, file));
                } catch (IOException e) {
                    listener.onError(e.toString());
                }
            }
        }.start();
    }

    /** @return the reply's body; throws on a failure or a status other than 200. */
    private static String post(String url, Map<String, String> params, FormFile file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            try (OutputStream out = conn.getOutputStream()) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
                        + "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType()
                        + "\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file.getFile())) {
                    copy(in, out);
                }
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                copy(in, reply);
            }
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
