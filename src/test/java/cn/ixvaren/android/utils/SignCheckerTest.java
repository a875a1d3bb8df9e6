/*
 * Installs the test package again with its signature replaced under Robolectric. It then checks
 * that SignChecker, given the expected SHA-1 fingerprint, reports failure.
 */
package cn.ixvaren.android.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignCheckerTest {

    /**
     * Colon-separated uppercase hex form, as passed to SignChecker.
     */
    private static final String MAIN_SHA1 = "63:1D:8A:68:85:52:8A:E2:72:9B:77:91:78:67:B5:12:2E:26:11:CA";

    @Test
    public void refusesForeignCertificate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 装上一个别的证书：不通过
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature("3082010a0282010100")};
        // installPackage replaces the info the package manager returns, so SignChecker reads the
        // replaced signature.
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertFalse(new SignChecker(activity, MAIN_SHA1).check());
    }
}
