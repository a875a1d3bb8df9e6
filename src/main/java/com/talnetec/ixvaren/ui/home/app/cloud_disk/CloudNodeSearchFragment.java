/*
 * Adds a search box to the cloud-node fragment. Tapping the search button writes the trimmed word
 * into the list view's condition and reloads from the first page. The hook passed when the adapter
 * is attached returns false here.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.view.View;
import android.widget.EditText;

import cn.ixvaren.android.utils.SoftInputUtil;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;

/**
 * 搜索云盘文件的碎片
 */
public class CloudNodeSearchFragment extends CloudNodeFragment implements View.OnClickListener {
	
	private EditText edtSearch;

	@Override
	protected void init() {
		super.init();
		
		edtSearch = (EditText) findViewById(R.id.edt_search);
		findViewById(R.id.tv_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_search:
				SoftInputUtil.hideSoftKeyboard(edtSearch);
				String searchWord = edtSearch.getText().toString().trim();
				// Blank or spaces-only input leaves the condition unchanged, shows the
				// please_input_search_word message and puts focus back in the field.
				if(StringUtil.isEmpty(searchWord) == false) {
					// This is the same condition object the fragment handed to the list view, so
					// the word also applies to later footer loads.
					lv.getCondition().setSearchWord(searchWord);
					lv.refreshNew();
				} else {
					App.Logger.t(getActivity(), R.string.please_input_search_word);
					edtSearch.requestFocus();
				}
				break;
		}
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.fragment_cloud_node_search;
	}

	@Override
	protected boolean loadDataOnPostSetAdapter() {
		return false;
	}
	
}
