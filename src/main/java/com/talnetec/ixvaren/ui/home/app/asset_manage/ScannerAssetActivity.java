/*
 * Hosts the scanner fragment and looks up each scanned code as an asset serial number through
 * AssetsManageBiz.findAssetsBySn on a background task. If an asset is found, its detail screen
 * opens and this screen closes. If the lookup reports a business failure, users whose authority
 * allows editing are asked whether to create an asset for that code. The search option received on
 * start is passed on to the create screen. Other users get the task's default failure handling and
 * the screen closes.
 */
package com.talnetec.ixvaren.ui.home.app.asset_manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.AssetsManageBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.home.app.asset_manage.model.Asset;
import com.talnetec.ixvaren.ui.home.app.asset_manage.model.AssetSearchOption;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment.OnScannerResultListener;

public class ScannerAssetActivity extends BaseActivity {

	private ZBarScannerFragment scannerFragment;
	private BizDataAsyncTask<Asset> checkAssetCodeTask;
	/**
	 * Search option read from the starting intent. It is null when the "asset_search_option" extra
	 * is absent, and it is forwarded unchanged to AssetCreateActivity.
	 */
	private AssetSearchOption so;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner_asset);
		so = (AssetSearchOption) getIntent().getSerializableExtra(
				"asset_search_option");
		init();
	}

	private void init() {

		findViewById(R.id.btn_back).setOnClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		// The fragment is declared in the layout, so it exists once setContentView has run.
		// Installing a listener makes the fragment hand over the raw code instead of running its
		// own code routing.
		scannerFragment = (ZBarScannerFragment) fm
				.findFragmentById(R.id.scanner_fragment);
		scannerFragment
				.setOnScannerResultListener(new OnScannerResultListener() {

					@Override
					public void onScannerResult(String code) {
						checkAssetCode(code);
					}
				});
	}

	/**
	 * 检查code对应的asset是否存在
	 * 
	 * @param code
	 */
	private void checkAssetCode(final String code) {

		// Only the latest lookup is kept in the field, so onDestroy cancels that one.
		checkAssetCodeTask = new BizDataAsyncTask<Asset>(getSimpleLoadingView()) {

			@Override
			protected Asset doExecute() throws ZYException, BizFailure {
				return AssetsManageBiz.findAssetsBySn(code);
			}

			@Override
			protected void onExecuteSucceeded(Asset asset) {
				// 如果数据库中存在这个code对应的asset，就跳转到AssetDetailActivity
				Intent intent = new Intent(ScannerAssetActivity.this,
						AssetDetailActivity.class);
				intent.putExtra("asset_obj", asset);
				startActivity(intent);
				finish();
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				// The permission check reads the static authority held by AssetSearchActivity
				// rather than anything passed to this screen.
				if (AssetSearchActivity.authority.canEdit()) {

					new PromptOkCancel(ScannerAssetActivity.this) {

						@Override
						protected void onOk() {
							Intent intent = new Intent(
									ScannerAssetActivity.this,
									AssetCreateActivity.class);
							// The scanned code goes to the create screen under "key_string" so it
							// can be used for the new asset.
							intent.putExtra(
									"key_string",
									code);
							intent.putExtra(
									"asset_search_option",
									so);
							startActivity(intent);
							finish();
						}

						@Override
						protected void onCancel() {
							// Declining closes the screen instead of resuming scanning.
							finish();
						}
					}.show(
							R.string.prompt,
							getString(
									R.string.record_not_exist_prompt_record,
									code));
				} else {
					// Users without edit rights get the task's standard failure handling and are
					// then returned to the previous screen.
					super.onExecuteFailure(failure);
					finish();
				}

			}

		};
		checkAssetCodeTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancels a lookup still in flight so its callbacks do not open screens after this
		// activity is gone.
		if (checkAssetCodeTask != null) {
			checkAssetCodeTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
