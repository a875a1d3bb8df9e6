/*
 * Sends blocking GET and form POST requests that return the body text, and streams downloads to a
 * file on OkHttp's threads with progress callbacks. All requests get their client from client(),
 * which builds at most one client per ClientType and reuses it. The type is read from Config on
 * each call and falls back to SAFE when Config is not initialized. A non-2xx status or an I/O
 * error becomes a ZYException for the synchronous calls and onDownloadFailure for downloads.
 */
package cn.ixvaren.android.utils.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;
import cn.ixvaren.config.Config;
import cn.ixvaren.exceptions.ZYException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// OkHttp 封装：同步 GET/POST，异步下载
public class HttpUtil {

    public enum ClientType {
        SAFE, UNSAFE // UNSAFE: 信任所有证书和主机名
    }

    /**
     * Built lazily inside the synchronized client(), so each one is created once per process.
     */
    private static OkHttpClient safeClient, unsafeClient;

    public static String get(String url) throws ZYException {
        return execute(new Request.Builder().url(url).build());
    }

    /** 表单提交，值为 null 的参数不发送 */
    public static String post(String url, Map<String, String> params) throws ZYException {
        // A null map sends an empty form, and {"a":"1","b":null} sends only a=1.
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) body.add(e.getKey(), e.getValue());
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    private static String execute(Request request) throws ZYException {
        // Blocks the calling thread until the whole body is read, and the try closes the response
        // on every path. Only codes 200 to 299 count as success; any other code throws with the
        // code and URL.
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ZYException("HTTP " + response.code() + ": " + request.url());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new ZYException(e);
        }
    }

    public static void downloadAsync(final DownloadRequestForm form, final IDownloadCallback callback) {
        // The call is stored on the callback, and onPreDownload() runs on the caller's thread,
        // before the request is queued. The callback can therefore cancel it from the start, and a
        // cancel then arrives as onFailure.
        Call call = client().newCall(new Request.Builder().url(form.getDownloadUrl()).build());
        callback.okHttpCall = call;
        callback.onPreDownload(form);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                form.setDownloadFailureException(e);
                callback.onDownloadFailure(form);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + ": " + form.getDownloadUrl());
                    }
                    // A bad status or a write error deletes the partial file and reuses the
                    // failure path, and the return skips onDownloadSuccess(). The finally closes
                    // the response after onFailure() on the error path, and before
                    // onDownloadSuccess() on success.
                    save(response, form, callback);
                } catch (IOException e) {
                    form.getDestFile().delete(); // 不留半截文件
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                callback.onDownloadSuccess(form);
            }
        });
    }

    private static void save(Response response, DownloadRequestForm form, IDownloadCallback callback) throws IOException {
        File dir = form.getDestFile().getParentFile();
        if (dir != null) dir.mkdirs();
        // contentLength() is -1 when the server sends no length, which matches the form's value
        // for an unknown size.
        long total = response.body().contentLength(), done = 0, reported = 0;
        form.setTotalSize(total);
        // 每 1%（总数未知时每 64KB）报一次进度
        long step = total > 0 ? Math.max(total / 100, 1) : 65536;
        InputStream in = response.body().byteStream();
        try (OutputStream out = new FileOutputStream(form.getDestFile())) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                form.setCurrentDownloadSize(done);
                // Example: a total of 1,000,000 gives a step of 10,000. With 8 KB reads, progress
                // fires every second read and once more when done reaches the total. A total of 50
                // gives a step of 1, so every read reports.
                if (done - reported >= step || done == total) {
                    reported = done;
                    callback.onProgress(form);
                }
            }
        }
    }

    private static synchronized OkHttpClient client() {
        ClientType type = ClientType.SAFE;
        try {
            type = Config.getInstance().getOkHttpClientType();
        } catch (IllegalStateException notInit) {
            // Config 未初始化，用默认值
        }
        OkHttpClient.Builder b = new OkHttpClient.Builder(); // 超时用 OkHttp 默认的 10 秒
        // The SAFE client uses OkHttp defaults. The other branch builds its client only on first
        // use and throws IllegalStateException if TLS setup fails.
        if (type == ClientType.SAFE) {
            return safeClient != null ? safeClient : (safeClient = b.build());
        }
        if (unsafeClient == null) {
            X509TrustManager trustAll = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{trustAll}, null);
                b.sslSocketFactory(ssl.getSocketFactory(), trustAll);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            unsafeClient = b.hostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            }).build();
        }
        return unsafeClient;
    }
}
