package cn.ixvaren.android.utils.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
import okhttp3.ResponseBody;

/**
 * OkHttp 封装：同步 GET/POST，异步下载
 */
public class HttpUtil {

    public enum ClientType {
        SAFE,
        /** 信任所有证书和主机名 */
        UNSAFE
    }

    private static OkHttpClient safeClient;
    private static OkHttpClient unsafeClient;

    public static String get(String url) throws ZYException {
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * 表单提交，值为 null 的参数不发送
     */
    public static String post(String url, Map<String, String> params) throws ZYException {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    private static String execute(Request request) throws ZYException {
        Response response = null;
        try {
            response = client().newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new ZYException("HTTP " + response.code() + ": " + request.url());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new ZYException(e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    public static void downloadAsync(final DownloadRequestForm form, final IDownloadCallback callback) {
        Request request = new Request.Builder().url(form.getDownloadUrl()).get().build();
        Call call = client().newCall(request);
        callback.okHttpCall = call;
        callback.onPreDownload(form);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(form, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(form, callback, new ZYException("HTTP " + response.code() + ": " + form.getDownloadUrl()));
                        return;
                    }
                    writeBody(response.body(), form, callback);
                    callback.onDownloadSuccess(form);
                } catch (IOException e) {
                    form.getDestFile().delete(); // 不留下半截文件
                    fail(form, callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void writeBody(ResponseBody body, DownloadRequestForm form, IDownloadCallback callback)
            throws IOException {
        File dest = form.getDestFile();
        File dir = dest.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = body.contentLength();
        form.setTotalSize(total);
        form.setCurrentDownloadSize(0);

        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buf = new byte[8192];
            long done = 0, reported = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                form.setCurrentDownloadSize(done);
                // 每 1%（总数未知时每 64KB）报一次进度
                long step = total > 0 ? Math.max(total / 100, 1) : 65536;
                if (done - reported >= step || done == total) {
                    reported = done;
                    callback.onProgress(form);
                }
            }
        } finally {
            out.close();
        }
    }

    private static void fail(DownloadRequestForm form, IDownloadCallback callback, Exception e) {
        form.setDownloadFailureException(e);
        callback.onDownloadFailure(form);
    }

    private static synchronized OkHttpClient client() {
        ClientType type = ClientType.UNSAFE;
        try {
            type = Config.getInstance().getOkHttpClientType();
        } catch (IllegalStateException notInit) {
            // 未初始化 Config 时用默认值
        }
        if (type == ClientType.SAFE) {
            if (safeClient == null) {
                safeClient = builder().build();
            }
            return safeClient;
        }
        if (unsafeClient == null) {
            unsafeClient = buildUnsafe();
        }
        return unsafeClient;
    }

    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    private static OkHttpClient buildUnsafe() {
        try {
            X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            return builder()
                    .sslSocketFactory(ssl.getSocketFactory(), trustAll)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
