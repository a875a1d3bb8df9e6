package cn.ixvaren.android.utils.http;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;

import java.io.File;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.*;

import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;

import static org.junit.Assert.*;

public class HttpUtilTest {

    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start(); // 没有任何路径：404
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static class Recorder extends IDownloadCallback {
        final CountDownLatch done = new CountDownLatch(1);
        boolean pre, success;

        public void onPreDownload(DownloadRequestForm f) { pre = true; }

        public void onDownloadSuccess(DownloadRequestForm f) {
            success = true;
            done.countDown();
        }

        public void onDownloadFailure(DownloadRequestForm f) { done.countDown(); }
    }

    private Recorder download(DownloadRequestForm form) throws Exception {
        Recorder r = new Recorder();
        HttpUtil.downloadAsync(form, r);
        assertNotNull(r.okHttpCall);
        assertTrue(r.done.await(10, TimeUnit.SECONDS));
        assertTrue(r.pre);
        return r;
    }

    @Test
    public void downloadFailureReportsException() throws Exception {
        File dest = new File(Files.createTempDirectory("dl").toFile(), "app.apk");
        DownloadRequestForm form = new DownloadRequestForm(base + "/missing.apk", dest);
        assertFalse(download(form).success);
        assertTrue(form.getDownloadFailureException().getMessage().contains("404"));
        assertFalse(dest.exists());
        form = new DownloadRequestForm("http://127.0.0.1:1/app.apk", dest);
        assertFalse(download(form).success);
        assertTrue(form.getDownloadFailureException() instanceof ConnectException);
    }
}
