/*
 * Tests HttpUtil against local servers. A plain HTTP server with no handlers answers 404 to every
 * path and is used for download failures. A per-test HTTPS server with a freshly generated,
 * untrusted certificate checks that the handshake is refused. Download tests block until a success
 * or failure callback arrives.
 */
package cn.ixvaren.android.utils.http;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.*;

import java.io.File;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.*;

import javax.net.ssl.SSLHandshakeException;

import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;
import cn.ixvaren.config.Config;
import cn.ixvaren.exceptions.ZYException;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.*;

public class HttpUtilTest {

    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start(); // 没有任何路径：404
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * done is released on success or failure; fields written before countDown are visible to the
     * test after await returns.
     */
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
        // downloadAsync must have stored the call on the callback before it returns.
        assertNotNull(r.okHttpCall);
        // The ten-second bound makes a lost callback fail the test instead of hanging it.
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
        // A failed download must leave no file at the destination.
        assertFalse(dest.exists());
        // Port 1 on loopback normally has no listener, so the connection is refused.
        form = new DownloadRequestForm("http://127.0.0.1:1/app.apk", dest);
        assertFalse(download(form).success);
        assertTrue(form.getDownloadFailureException() instanceof ConnectException);
    }

    @Test
    public void refusesServerWithUntrustedCertificate() throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(new HandshakeCertificates.Builder().heldCertificate(
                new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build()).build().sslContext()));
        https.start();
        Config.init(null); // as App does: no client type set
        try {
            HttpUtil.get("https://127.0.0.1:" + https.getAddress().getPort() + "/");
            fail();
        } catch (ZYException e) {
            // The cause check separates a refused certificate from other errors wrapped in
            // ZYException.
            assertTrue(e.getCause() instanceof SSLHandshakeException);
        } finally {
            // Stopping in finally frees the per-test server even when an assertion fails.
            https.stop(0);
        }
    }
}
