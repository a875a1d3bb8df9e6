/*
 * Runs a ZBar camera preview and decides what happens to each decoded code. When a listener is
 * set, the raw text goes only to that listener. Otherwise, codes starting with "FRESHMAN:" go to
 * FreshmanBiz, and all other codes go to ScanCodeBiz, whose action and parameter reply picks a
 * screen, a prompt or a meeting sign-in. The camera starts in onResume and stops in onPause, and
 * prompts the user cancels restart it so scanning can go on. The host must be a BaseActivity,
 * because every background task here casts the activity to get its loading view.
 */
package com.talnetec.ixvaren.ui.zbar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.view.zx.SignResultPromptView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.MeetingBiz;
import com.talnetec.ixvaren.api.biz.ScanCodeBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.ConfirmLoginActivity;
import com.talnetec.ixvaren.ui.home.app.freshman.FreshmanNodeHandleActivity;
import com.talnetec.ixvaren.ui.home.app.freshman.FreshmanSelfHelpNodeInfoActivity;
import com.talnetec.ixvaren.ui.home.app.freshman.biz.FreshmanBiz;
import com.talnetec.ixvaren.ui.home.app.live.ConfirmLoginLivePCDeviceActivity;
import com.talnetec.ixvaren.ui.my.UserInfoActivity;
import com.talnetec.ixvaren.ui.my.wallet.PayActivity;
import com.talnetec.ixvaren.ui.my.wallet.model.PayInfo;
import com.talnetec.ixvaren.util.ui.JinZhiQrLoginWebActivity;
import com.talnetec.ixvaren.util.ui.WebActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ZBarScannerFragment extends Fragment implements ZBarScannerView.ResultHandler {
	/**
	 * Actions returned by ScanCodeBiz are compared to these constants with equals, so a match
	 * needs the full string including the trailing colon.
	 */
	public static final String ACTION_PREFIX = "ZY:TCH:";

	public static final String ACTION_QRLOGIN = ACTION_PREFIX + "QRLOGIN:";
	public static final String ACTION_PORTAL_QRLOGIN = ACTION_PREFIX
			+ "PORTAL:QRLOGIN:";
	public static final String ACTION_OPEN_URL = ACTION_PREFIX + "OPEN_URL:";
	public static final String ACTION_PLAIN_TEXT = ACTION_PREFIX
			+ "PLAIN_TEXT:";
	public static final String ACTION_SIGNIN_CONFERENCE = ACTION_PREFIX
			+ "SIGNIN_CONFERENCE:";
	public static final String ACTION_BROWSE_PROFILE = ACTION_PREFIX
			+ "BROWSE_PROFILE:";
	public static final String ACTION_PAY = ACTION_PREFIX + "IMMU:PAY:";

	public static final String ACTION_FRESHMAN_REGISTER_STICKER = ACTION_PREFIX
			+ "FRESHMAN:REGISTER:STICKER:";
	public static final String ACTION_FRESHMAN_REGISTER_SCAN = ACTION_PREFIX
			+ "FRESHMAN:REGISTER:SCAN:";
	public static final String ACTION_FRESHMAN_CONFIRM = ACTION_PREFIX
			+ "FRESHMAN:CONFIRM:";
	public static final String ACTION_FRESHMAN_NODE_SCAN = ACTION_PREFIX
			+ "FRESHMAN:NODE:SCAN:";
	public static final String ACTION_FRESHMAN_SELF_HELP_NODE = ACTION_PREFIX
			+ "FRESHMAN:SELF:HELP:NODE:";
	
	public static final String ACTION_JINZHI_QR_LOGIN = ACTION_PREFIX
			+ "JINZHI_QR_LOGIN:";

	/**
	 * An action equal to ACTION_UNKNOWN is handled the same way as an unrecognised action: the
	 * user is offered a web search for the parameter.
	 */
	public static final String ACTION_UNKNOWN = ACTION_PREFIX + "UNKNOWN:";
	/**
	 * When non-null, this listener bypasses all built-in routing in handleResult.
	 */
	private OnScannerResultListener onScannerResultListener;
	/**
	 * Created in one task callback and dismissed in another, which is why it is held as a field.
	 */
	private ProgressDialog progressDialog;
	private ZBarScannerView mScannerView;

	private BeepManager mBeepManager;

	public ZBarScannerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The camera is not started here; onResume starts it once the view exists.
		mScannerView = new ZBarScannerView(getActivity());
		return mScannerView;
	}

	private SignResultPromptView srpv;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBeepManager = new BeepManager(getActivity());
		// Looked up in the host activity's layout by SignResultPromptView.ID; only the sign-in
		// callbacks use it to show their outcome.
		srpv = (SignResultPromptView) getActivity().findViewById(
				SignResultPromptView.ID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The result handler is registered again on each resume, just before the camera starts.
		mScannerView.setResultHandler(this);
		try {
			mScannerView.startCamera();
		} catch (IOException e) {
			// A camera that fails to open is only reported through the logger, and autofocus is
			// still requested below.
			App.Logger.t(getActivity(), R.string.open_camera_failure);
		}
		mScannerView.setAutoFocus(true);
	}

	@Override
	public void handleResult(Result rawResult) {
		mBeepManager.playBeepSoundAndVibrate();
		String scanResult = rawResult.getContents();
		if (onScannerResultListener != null) {
			onScannerResultListener.onScannerResult(scanResult);
		} else {
			// 隐藏式教务系统二维码处理
			if (scanResult.startsWith("FRESHMAN:")) {
				// The text between the first and second colon is sent, so "FRESHMAN:AB12:x" passes
				// "AB12".
				processFreshmanSystemQrCode(scanResult.split(":")[1]);
			} else
				processCode(scanResult);
		}
	}

	private void processCode(final String code) {
		new BizDataAsyncTask<ScanCodeResult>(((BaseActivity) getActivity())
				.getSimpleLoadingView()) {

			@Override
			protected ScanCodeResult doExecute() throws ZYException, BizFailure {
				return ScanCodeBiz.process(code);
			}

			@Override
			protected void onExecuteSucceeded(ScanCodeResult result) {

				String action = result.getAction();
				String parameter = result.getParameter();

				App.Logger.e("SCAN-----", "ACTIONG=" + action + " PARAMETER="
						+ parameter);
				if (action.equals(ACTION_QRLOGIN)) {

					// The parameter is "loginId,token"; fields beyond the second are ignored. With
					// fewer than two fields no screen opens, and the activity still finishes at
					// the end.
					String[] parts = parameter.split(",");

					if (parts != null && parts.length >= 2) {
						// pc端要求登录
						String loginId = parts[0];
						String QRToken = parts[1];

						// 执行登录
						Intent it = new Intent(getActivity(),
								ConfirmLoginLivePCDeviceActivity.class); // 网页直播登录
						it.putExtra("key_string", loginId);
						it.putExtra("key_string2", QRToken);
						startActivity(it);
						getActivity().finish();
					}
				}
				
				else if(action.equals(ACTION_PORTAL_QRLOGIN)){
					// Same "token,QRToken" layout as the QR login above, but it leads to the
					// portal confirmation screen.
					String[] parts = parameter.split(",");

					if (parts != null && parts.length >= 2) {
						// pc端要求登录
						String token = parts[0];
						String QRToken = parts[1];
						
						// 执行登录
						Intent it = new Intent(getActivity(),
								ConfirmLoginActivity.class);
						it.putExtra("key_string", token);
						it.putExtra("key_string2", QRToken);
						startActivity(it);
						getActivity().finish();
					}
				}

				else if (action.equals(ACTION_OPEN_URL)) {
					// 打开网页
					Intent it = new Intent(getActivity(), WebActivity.class);
					it.putExtra("url", parameter);
					getActivity().startActivity(it);
				}

				else if (action.equals(ACTION_PLAIN_TEXT)) {
					// Returning here skips the final finish, so the activity stays open while the
					// prompt is shown. The prompt closes the activity itself.
					plantText(parameter);
					return;
				} else if (action.equals(ACTION_SIGNIN_CONFERENCE)) {
					signIn(parameter);
					return;
				} else if (action.equals(ACTION_BROWSE_PROFILE)) {
					Intent intent = new Intent(getActivity(),
							UserInfoActivity.class);
					intent.putExtra("key_user_code", parameter);
					startActivity(intent);
					getActivity().finish();
				} else if (action.equals(ACTION_FRESHMAN_REGISTER_STICKER)) {
					// 新生入学注册二维码中贴子的二维码
					Intent it = new Intent(getActivity(), WebActivity.class);
					it.putExtra("url", parameter);
					getActivity().startActivity(it);
				} else if (action.equals(ACTION_FRESHMAN_REGISTER_SCAN)) {
					// 新生入学注册二维码中生成的扫描二维码
					Intent it = new Intent(getActivity(), WebActivity.class);
					it.putExtra("url", parameter);
					getActivity().startActivity(it);
				} else if (action.equals(ACTION_UNKNOWN)) {
					webSearch(parameter);
					return;
				} else if (action.equals(ACTION_PAY)) {
					// Four comma-separated fields go into PayInfo in order. With fewer than four,
					// no payment screen opens and the activity finishes below.
					String[] split = parameter.split(",");

					if (split != null && split.length >= 4) {
						PayInfo info = new PayInfo(split[0], split[1],
								split[2], split[3]);
						Intent it = new Intent(getActivity(), PayActivity.class);
						it.putExtra("pay_info", info);
						getActivity().startActivity(it);
						getActivity().finish();
						return;
					}
				}
				// 确认新生系统二维码的签到信息
				else if (action.equals(ACTION_FRESHMAN_CONFIRM)) {
					Intent it = new Intent(getActivity(),
							FreshmanNodeHandleActivity.class);
					it.putExtra("key_string", parameter);
					getActivity().startActivity(it);
					getActivity().finish();

				} else if (action.equals(ACTION_FRESHMAN_NODE_SCAN)) {
					// Does not return, so the activity finishes at the end of this method as well
					// as in the node task's own callback.
					scanFreshmanNode(parameter);
				} else if (action.equals(ACTION_FRESHMAN_SELF_HELP_NODE)) {
					Intent it = new Intent(getActivity(),
							FreshmanSelfHelpNodeInfoActivity.class);
					it.putExtra("key_string", parameter);
					getActivity().startActivity(it);
					getActivity().finish();
				} else if(action.equals(ACTION_JINZHI_QR_LOGIN)){
					//登录金智教务系统
					String[] split = parameter.split(",");
					String loginPage = split[0];
					try {
						Map<String, String> cookies = new HashMap<String, String>();
						for (int i = 1; i < split.length; i+=2) {
							cookies.put(split[i], split[i+1]);
						}
						Intent it = new Intent(getActivity(),
								JinZhiQrLoginWebActivity.class);
						it.putExtra("url", loginPage);
						it.putExtra("title", getString(R.string.qr_login));
						// The cast selects the Serializable overload of putExtra, which HashMap
						// satisfies.
						it.putExtra("cookies", (HashMap<String, String>) cookies);
						
						getActivity().startActivity(it);
						getActivity().finish();
					} catch (Exception e) {
						Intent it = new Intent(getActivity(),
								JinZhiQrLoginWebActivity.class);
						it.putExtra("url", loginPage);
						it.putExtra("title", getString(R.string.qr_login));
						
						getActivity().startActivity(it);
						getActivity().finish();
					}
				}
				else {
					// Any other action offers a web search and keeps the activity open for the
					// prompt.
					webSearch(parameter);
					return;
				}
				// Reached only by branches that did not return, including the QR login and pay
				// cases with too few fields.
				getActivity().finish();
			}
		}.execute();
	}

	private void processFreshmanSystemQrCode(final String qrCode) {
		new BizDataAsyncTask<String>(((BaseActivity) getActivity())
				.getSimpleLoadingView()) {

			@Override
			protected String doExecute() throws ZYException, BizFailure {
				// Sends the part of the code after the "FRESHMAN:" prefix with the current user's
				// token, and returns a message that is shown before the activity closes.
				return FreshmanBiz.processQrCode(App.getToken(), qrCode);
			}

			@Override
			protected void onExecuteSucceeded(String message) {

				App.Logger.t(getActivity(), message);
				getActivity().finish();
			}

		}.execute();
	}

	private void scanFreshmanNode(String parameter) {
		new BizDataAsyncTask<Void>(((BaseActivity) getActivity())
				.getSimpleLoadingView()) {

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void value) {
				getActivity().finish();
			}
		}.execute();
	}

	/**
	 * OK closes the host activity; cancel restarts the camera so another code can be scanned.
	 */
	public void showMessageDialog(String message) {
		new PromptOkCancel(getActivity()) {

			@Override
			protected void onOk() {
				getActivity().finish();
			}

			@Override
			protected void onCancel() {
				try {
					mScannerView.startCamera();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mScannerView.setAutoFocus(true);
			}
		}.show(message);
	}

	/**
	 * 点击了确定，直接finish
	 * 
	 * @param text
	 */
	private void plantText(String text) {
		// The text is shown with no further action, and confirming closes the host activity.
		new PromptOk(getActivity()) {

			@Override
			protected void onOk() {
				getActivity().finish();
			}
		}.show(R.string.prompt, text);
	}

	private void webSearch(final String text) {

		new PromptOkCancel(getActivity()) {

			@Override
			protected void onOk() {

				// Hands the scanned text to any app that handles web searches, under the "query"
				// extra, and then closes the scanner.
				Intent intent = new Intent("android.intent.action.WEB_SEARCH");
				intent.putExtra("query", text);
				startActivity(intent);
				getActivity().finish();
			}

			@Override
			protected void onCancel() {
				try {
					// Restarts the camera so the user can scan again after declining the search.
					mScannerView.startCamera();
				} catch (IOException e) {
					App.Logger.t(getActivity(), R.string.open_camera_failure);
				}
				mScannerView.setAutoFocus(true);
			}
		}.show(R.string.web_search, text);
	}

	private void signIn(String parameter) {
		// Only the text before the first "__" is the slot id, so "S42__extra" signs in to "S42".
		// Without "__", the whole parameter is used.
		final String slotId = parameter.split("__")[0];
		new BizDataAsyncTask<Void>(((BaseActivity) getActivity())
				.getSimpleLoadingView()) {

			@Override
			protected void onPreExecute() {
				// 显示加载进度条
				super.onPreExecute();
				// A cancelable progress dialog is shown on top of the simple loading view while
				// the sign-in request runs.
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getActivity().getString(
						R.string.msg_sign_in));
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				MeetingBiz.signIn(slotId);
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// 隐藏加载进度条
				super.onPostExecute(result);
				progressDialog.dismiss();
			}

			@Override
			protected void onExecuteSucceeded(Void result) {

				// Sign-in outcomes are shown in the host's SignResultPromptView, and the activity
				// is not finished, unlike most other branches.
				srpv.showSuccess();
			}

			@Override
			protected void onExecuteException(ZYException e) {
				srpv.showFailure();
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				srpv.showFailure(failure.getMessage());
			}

			@Override
			protected void onNetworkNotAvailable() {
				// Network loss and timeout get their own failure texts instead of the server
				// message.
				srpv.showFailure(getString(R.string.network_not_available));
			}

			@Override
			protected void onOperationTimeout() {
				srpv.showFailure(getString(R.string.msg_opreation_timeout));
			}
		}.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the preview and releases the beep resources whenever the fragment leaves the
		// foreground.
		mScannerView.stopCamera();
		mBeepManager.close();
	}

	public OnScannerResultListener getOnScannerResultListener() {
		return onScannerResultListener;
	}

	/**
	 * The listener is read at the moment a code is scanned, so it can be set at any time before
	 * that. Setting it to null restores the built-in routing.
	 */
	public void setOnScannerResultListener(
			OnScannerResultListener onScannerResultListener) {
		this.onScannerResultListener = onScannerResultListener;
	}

	/**
	 * 扫描结果监听器
	 */
	public interface OnScannerResultListener {
		void onScannerResult(String result);
	}
}
