/*
 * Compares each signing certificate of the running app against one expected SHA-1 fingerprint. It
 * answers true only when there is at least one certificate and every one matches, ignoring case.
 * Any failure during lookup or hashing, including a null expected value, is logged and answered
 * false.
 */
package cn.ixvaren.android.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

// 签名校验：app 签名证书的 SHA-1（形如 AB:CD:...）须与给定值一致
public class SignChecker {

    private final Activity activity;
    private final String certSha1;

    public SignChecker(Activity activity, String certSha1) {
        this.activity = activity;
        this.certSha1 = certSha1;
    }

    public boolean check() {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return false;
            }
            // 每个签名证书都必须匹配
            for (Signature s : info.signatures) {
                if (!certSha1.equalsIgnoreCase(sha1(s.toByteArray()))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("SignChecker", "签名校验失败", e);
            return false;
        }
    }

    /**
     * Hashes the certificate bytes and prints them as colon-separated upper-case hex. Bytes 0x0A
     * and 0xFF give "0A:FF", and a 20-byte SHA-1 gives 59 characters. The & 0xff step turns each
     * byte into 0..255 before formatting.
     */
    private static String sha1(byte[] cert) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(cert);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", d[i] & 0xff));
        }
        return sb.toString();
    }
}
