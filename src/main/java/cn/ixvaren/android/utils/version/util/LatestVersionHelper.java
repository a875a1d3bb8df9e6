/*
 * Runs app update checks in two ways. checkNewVersion fetches the latest version description on a
 * background task through the callback stored in Config's VersionConfiguration, compares it with
 * the installed version code, and opens LatestVersionActivity when an update should be offered.
 * startCheckVersionTransaction reads a cached description file, opens that activity at once when
 * the installed code is below the minimum supported one, and starts CheckVersionService on every
 * path. A static flag keeps overlapping checkNewVersion calls out, and resetStatus clears it.
 */
package cn.ixvaren.android.utils.version.util;

import android.content.Context;
import android.content.Intent;

import cn.ixvaren.R;
import cn.ixvaren.android.task.BaseDataAsyncTaskNew;
import cn.ixvaren.android.utils.AlertUtil;
import cn.ixvaren.android.utils.DeviceUtil;
import cn.ixvaren.android.utils.FileUtil;
import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.android.utils.version.CheckVersionService;
import cn.ixvaren.android.utils.version.IVersionDescription;
import cn.ixvaren.android.utils.version.LatestVersionActivity;
import cn.ixvaren.config.Config;
import cn.ixvaren.config.version.VersionConfiguration;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

public class LatestVersionHelper {
	/**
	 * Set before the task starts and cleared in onPostExecute or resetStatus; while true,
	 * checkNewVersion returns without doing anything.
	 */
	private static boolean isCheckingVersion;
	private static final String TAG = "LatestVersionHelper";
	private static final Gson gson = new GsonBuilder().create();
	/**
	 * Serializes the callback's getLatestVersion calls, so two fetches never overlap even if the
	 * flag was reset while one was running.
	 */
	private static Object lock = new Object();// 互斥值

	/**
	 * 开始新版本的检测事务
	 */
	public static void checkNewVersion(final Context context,
			final boolean isSilently) {
		// Delegates with forcible-only prompting off, so any newer version is offered.
		checkNewVersion(context, isSilently, false);
	}

	/**
	 * 开始新版本的检测事务
	 * 
	 * @param context
	 * @param isSilently
	 *            是否是静默的
	 * @param isPromptUpdateOnlyOnForcible
	 *            只检查版本是否要求强制升级
	 */
	public static void checkNewVersion(final Context context,
			final boolean isSilently, final boolean isPromptUpdateOnlyOnForcible) {
		if (isCheckingVersion) {
			LogUtil.e("DebugTrace", "正在检测新版本，此次调用无效");
			return;
		}
		isCheckingVersion = true; // 在调用线程上置位，紧接着的第二次调用即被挡住

		new BaseDataAsyncTaskNew<IVersionDescription>(context, true) {

			@Override
			protected IVersionDescription doExecute() throws ZYException,
					BizFailure {
				synchronized (lock) {
					try {
						LogUtil.e("DebugTrace", "开始检测新版本");
						return Config.getInstance().getVersionConfiguration()
								.getCallback().getLatestVersion();
					} catch (Exception e) {
						LogUtil.e(TAG, "获取最新版本信息时发生错误！！！", e);
						// Every failure is rethrown as ZYException, the checked type doExecute
						// declares; a null result is not an error here and is handled in
						// onExecuteSucceeded.
						throw new ZYException(e);
					}
				}
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				LogUtil.e("DebugTrace", "新版本检测结束");
				// Clearing the flag here lets a later call start a new check.
				isCheckingVersion = false;

				if (!succeeded && !isSilently) {
					AlertUtil.t(context, R.string.check_new_version_failure);
				}
			}

			@Override
			protected void onExecuteSucceeded(IVersionDescription version) {
				if (version == null) { // 没有取到版本信息：按检测失败提示
					if (!isSilently)
						AlertUtil.t(context, R.string.check_new_version_failure);
					return;
				}

				int versionCode = DeviceUtil.getVersionCode(Config.getInstance()
						.getContext());
				// Example: installed 12, latest 12 means no activity, only an "already newest"
				// toast when not silent.
				if (versionCode >= version.getLatestVersion()) {
					if (!isSilently)
						AlertUtil.t(context, R.string.already_new_version);
					return;
				}

				// 只提示强制升级的版本
				if (isPromptUpdateOnlyOnForcible) {
					// Example with latest 15 and installed 12: supportMinVersion 10 returns
					// without prompting; supportMinVersion 13 goes on to open the activity.
					if (versionCode >= version.getSupportMinVersion()) {
						LogUtil.e("DebugTrace", "当前版本号 大于等于 强制升级版本号，不提示升级");
						return;
					}
				}

				Intent intent = new Intent(context,
						LatestVersionActivity.class);
				intent.putExtra("version_description", version);
				context.startActivity(intent);
			}

		}.execute();
	}

	/**
	 * 启动检查版本事务
	 * 
	 * @param context
	 * @return 如果启动了版本强制更新界面，返回true，否则返回false
	 */
	public static boolean startCheckVersionTransaction(Context context) {
		boolean isStartedForcibleUpdate = false;

		VersionConfiguration conf = Config.getInstance()
				.getVersionConfiguration();

		try {
			// 读缓存文件
			String content = FileUtil.readFileContentAsString(conf
					.getCacheDir() + File.separator + conf.getVersionFileName());

			// Gson returns null for empty content, and the getSupportMinVersion call below then
			// throws, which the catch turns into a false result.
			IVersionDescription version = gson.fromJson(content, conf
					.getCallback().getVersionDescriptionImpClass());

			// 只提示强制升级的版本
			if (DeviceUtil.getVersionCode(context) < version
					.getSupportMinVersion()) {
				Intent intent = new Intent(context,
						LatestVersionActivity.class);
				intent.putExtra("version_description", version);
				// NEW_TASK is needed because the context may be a non-Activity context such as the
				// application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				isStartedForcibleUpdate = true;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			// The finally block still runs after this return, so the service starts even when the
			// cache is missing or unreadable.
			return isStartedForcibleUpdate;
		} finally {
			// 启动service检测新版本
			context.startService(new Intent(context, CheckVersionService.class));
		}

		return isStartedForcibleUpdate;
	}

	/**
	 * 重置状态
	 */
	public static void resetStatus() {
		// Called from App.onCreate so a flag left true in static state does not block every later
		// check.
		isCheckingVersion = false;
	}
}
