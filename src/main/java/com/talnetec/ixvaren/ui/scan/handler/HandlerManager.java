/*
 * Routes a scanned QR code to the handler registered for its action. The constructor builds a
 * fixed list of handlers, then indexes each one under every action string it reports. handleQRCode
 * sends the raw code to ScanCodeBiz.processToMap on a background task that shows the activity's
 * loading view. On success, the returned "action" and "parameter" entries, plus the original code,
 * become a Result that is dispatched through the map, falling back to the plain-text handler. The
 * activity must be a BaseActivity, and a ZXingScanActivity when the task fails.
 */
package com.talnetec.ixvaren.ui.scan.handler;

import android.app.Activity;

import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.ScanCodeBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.scan.ZXingScanActivity;
import com.talnetec.ixvaren.ui.scan.handler.impl.BrowseProfileHandler;
import com.talnetec.ixvaren.ui.scan.handler.impl.FreshmanHandler;
import com.talnetec.ixvaren.ui.scan.handler.impl.ImmuFreshmanHandler;
import com.talnetec.ixvaren.ui.scan.handler.impl.ImmuPayHandler;
import com.talnetec.ixvaren.ui.scan.handler.impl.JinZhiScanLoginHandler;
import com.talnetec.ixvaren.ui.scan.handler.impl.MeetingSignHandler;
import com.talnetec.ixvaren.ui.scan.handler.impl.OpenWebHandler;
import com.talnetec.ixvaren.ui.scan.handler.impl.PlanTextHandler;
import com.talnetec.ixvaren.ui.scan.handler.impl.QRLoginFroLivePCDeviceHandler;
import com.talnetec.ixvaren.ui.scan.handler.impl.QRLoginHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandlerManager {

	private List<IQRCodeHandler> handlerList;

	private HashMap<String, IQRCodeHandler> handlerMap = new HashMap<>();

	/**
	 * Receives every result whose action matches no registered handler; it is also the first entry
	 * of handlerList.
	 */
	private IQRCodeHandler defaultHandler;

	public HandlerManager() {
		// The map is built from handlerList, so the list must be filled first.
		initHandlerList();
		initHandlerMap();
	}

	private void initHandlerList() {
		handlerList = new ArrayList<>();
		defaultHandler = new PlanTextHandler();
		handlerList.add(defaultHandler);
		handlerList.add(new QRLoginFroLivePCDeviceHandler());
		handlerList.add(new OpenWebHandler());
		handlerList.add(new QRLoginHandler());
		handlerList.add(new BrowseProfileHandler());
		handlerList.add(new ImmuFreshmanHandler());
		handlerList.add(new MeetingSignHandler());
		handlerList.add(new FreshmanHandler());
		handlerList.add(new ImmuPayHandler());
        handlerList.add(new JinZhiScanLoginHandler());
	}

	private void initHandlerMap() {
		for (IQRCodeHandler handler : handlerList) {
			List<String> actionList = handler.getNeedHandleActionList();
			for (String action : actionList) {
				// If two handlers report the same action, the one added later to handlerList
				// replaces the earlier one here.
				handlerMap.put(action, handler);
			}
		}
	}

	/**
	 * Actions are matched by exact string equality. A null or unknown action goes to
	 * defaultHandler.
	 */
	private void handleResult(IQRCodeHandler.Result result) {
		if (handlerMap.containsKey(result.getAction())) {
			handlerMap.get(result.getAction()).handleResult(result);
		} else {
			defaultHandler.handleResult(result);
		}
	}

	public void handleQRCode(final Activity activity, final String qrCode) {
		// The loading view comes from the activity, so the cast fails unless the caller is a
		// BaseActivity.
		new BizDataAsyncTask<HashMap<String, String>>(((BaseActivity) activity).getSimpleLoadingView()) {
			@Override
			protected HashMap<String, String> doExecute() throws ZYException, BizFailure {
				return ScanCodeBiz.processToMap(qrCode);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				// A failed lookup restarts the camera so the user can scan again; a successful
				// lookup leaves scanning stopped.
				if (!aBoolean) {
					((ZXingScanActivity) activity).restartScan();
				}
			}

			@Override
			protected void onExecuteSucceeded(HashMap<String, String> s) {
				try {
					// A missing key gives null here. Any exception thrown while building or
					// handling the Result shows a fixed prompt, and confirming it finishes the
					// activity.
					handleResult(new IQRCodeHandler.Result(activity, s.get("action"), s.get("parameter"), qrCode));
				} catch (Exception e) {
					new PromptOk(activity) {
						@Override
						protected void onOk() {
							activity.finish();
						}
					}.show(R.string.prompt, "\u4e8c\u7ef4\u7801\u89e3\u6790\u9519\u8bef");
				}
			}
		}.execute();
	}

}
