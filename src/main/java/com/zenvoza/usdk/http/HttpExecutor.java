package com.zenvoza.usdk.http;

import com.zenvoza.usdk.a.NetInterface;
import com.zenvoza.usdk.base.BaseParams;
import com.zenvoza.usdk.util.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * 执行联网请求. 不可在主线程中调用.
 */
public class HttpExecutor {

    private static final int TIMEOUT = 10000;

    /**
     * 请求 params.getIdentity(), 把应答文本交给 callback.
     * 联网出错时调用 NetInterface.onUrlError(url) 降低该地址的优先级, 并抛出异常.
     */
    public static void execute(BaseParams params, RequestCallback callback) throws IOException {
        String url = params.getIdentity();
        SdkLogger.logDebugWithTag("http", "--request " + url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            Hashtable<String, Object> form = params.getParams();
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, Object> e : form.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode() + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                text.write(buf, 0, n);
            }
            in.close();
            callback.onReceive(text.toString("UTF-8"));
        } catch (IOException e) {
            NetInterface.onUrlError(url);
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
