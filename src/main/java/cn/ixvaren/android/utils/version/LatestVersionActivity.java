/*
 * Shows the version passed in the "version_description" extra, downloads the apk into the
 * configured cache directory, and hands the file to the system installer. onCreate builds the
 * layout in code and decides whether the update is forcible. onClick starts the download, and its
 * callbacks all end in done on the UI thread. onBackPressed asks the configured callback to close
 * the app when the update is forcible.
 */
package cn.ixvaren.android.utils.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import cn.ixvaren.R;
import cn.ixvaren.android.utils.DeviceUtil;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;
import cn.ixvaren.config.Config;
import cn.ixvaren.config.version.VersionConfiguration;

// 新版本页面：显示传入的版本，下载并安装 apk。低于最低支持版本时必须升级，返回即关闭app
public class LatestVersionActivity extends Activity implements View.OnClickListener {

    /**
     * Static and shared by all instances: true from onCreate until onDestroy. This includes the
     * brief life of an instance that finishes at once because the extra is missing.
     */
    public static boolean isOpen;

    private IVersionDescription version;
    private boolean isForcible;
    private Button btnUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpen = true;
        version = (IVersionDescription) getIntent().getSerializableExtra("version_description");
        // Without the extra there is nothing to show, so the activity closes before building any
        // view.
        if (version == null) {
            finish();
            return;
        }
        // Forcible when the installed version code is below the minimum supported one. For
        // example, installed 5 with minimum 7 gives true, and installed 5 with minimum 5 gives
        // false.
        isForcible = DeviceUtil.getVersionCode(this) < version.getSupportMinVersion();

        // The text is the latest-version line, followed by the description and then the forcible
        // notice. Each extra part is preceded by a blank line and added only when present.
        String text = getString(R.string.lib_latest_version, version.getLatestVersion());
        if (version.getDescription() != null) text += "\n\n" + version.getDescription();
        if (isForcible) text += "\n\n" + getString(R.string.lib_forcible_update);
        TextView tv = new TextView(this);
        tv.setText(text);
        btnUpdate = new Button(this);
        btnUpdate.setText(R.string.lib_update_now);
        btnUpdate.setOnClickListener(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so the visible margin shrinks on denser screens.
        root.setPadding(40, 40, 40, 40);
        root.addView(tv);
        root.addView(btnUpdate);
        setContentView(root);
    }

    // 下载 apk，按钮上显示进度
    @Override
    public void onClick(View v) {
        VersionConfiguration conf = Config.getInstance().getVersionConfiguration();
        // With no download link, the flow goes straight to done(null), which shows the
        // download-failure toast.
        if (version.getDownloadUrl() == null) {
            done(null);
            return;
        }
        // Disabled while downloading so a second tap cannot start another download; done
        // re-enables it.
        btnUpdate.setEnabled(false);
        HttpUtil.downloadAsync(new DownloadRequestForm(version.getDownloadUrl(),
                new File(conf.getCacheDir(), conf.getApkFileName())), new IDownloadCallback() {
            @Override
            public void onProgress(final DownloadRequestForm form) {
                // Progress is shown only when the total size is known. Multiplying before dividing
                // keeps the percentage from truncating to zero; for example, 3000 of 12000 bytes
                // gives 300000 / 12000 = 25.
                if (form.getTotalSize() > 0) {
                    final long percent = form.getCurrentDownloadSize() * 100 / form.getTotalSize();
                    // The button text is changed through runOnUiThread, so this works whichever
                    // thread the download library calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnUpdate.setText(getString(R.string.lib_downloading, percent));
                        }
                    });
                }
            }

            @Override
            public void onDownloadSuccess(DownloadRequestForm form) {
                // On success, the saved destination file goes to done, which starts the install.
                done(form.getDestFile());
            }

            @Override
            public void onDownloadFailure(DownloadRequestForm form) {
                // A failed download takes the same path as a missing link: done(null) and the
                // failure toast.
                done(null);
            }
        });
    }

    /**
     * Restores the button and then either shows the failure toast (apk is null) or starts the
     * installer. It posts to the UI thread because the download callbacks also call it.
     */
    private void done(final File apk) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnUpdate.setEnabled(true);
                btnUpdate.setText(R.string.lib_update_now);
                if (apk == null) {
                    Toast.makeText(LatestVersionActivity.this, R.string.lib_download_failure, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // 安装包经应用的 FileProvider（<包名>.fileprovider）交给安装程序
                    Uri uri = FileProvider.getUriForFile(LatestVersionActivity.this, getPackageName() + ".fileprovider", apk);
                    // NEW_TASK lets the installer start in its own task, and the read-URI grant
                    // lets it open the content URI that points at the apk.
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } catch (RuntimeException e) { // 无安装程序
                    // The long toast shows where the apk was saved.
                    Toast.makeText(LatestVersionActivity.this, getString(R.string.lib_install_failure, apk.getPath()),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isForcible) { // 必须升级：不升级就关闭app
            // The callback decides how the app closes. super.onBackPressed still runs afterwards
            // and finishes this activity as usual.
            Config.getInstance().getVersionConfiguration().getCallback().onForcibleCloseApp();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        isOpen = false;
        super.onDestroy();
    }
}
