/*
 * Shows the followed course spaces as tabs over a ViewPager, with an edit view for choosing among
 * all studied spaces and an unread-message badge. loadSpaceCache runs on activity creation and on
 * reload from the error view. In the background it logs in once and saves the token, merges the
 * server's studied courses with the locally followed spaces, and writes the result to TSpaceDao.
 * On success it rebuilds the pager and posts an event that starts MQTT handling. EventBus events
 * add a space or change the unread count.
 */
package com.talnetec.ixvaren.ui.teaching;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.android.view.loadingview.impl.LoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.path.android.jobqueue.Params;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.api.biz.task.EasyLocalTask;
import com.talnetec.ixvaren.im.event.OnStartManageTeachingMqttEvent;
import com.talnetec.ixvaren.local.data.TCourseMessageGroupDao;
import com.talnetec.ixvaren.local.data.TSpaceDao;
import com.talnetec.ixvaren.ui.main.BaseMainTabFragment;
import com.talnetec.ixvaren.ui.main.UpdateOneMainTabViewEvent;
import com.talnetec.ixvaren.ui.main.model.MainTabItemTag;
import com.talnetec.ixvaren.ui.teaching.biz.TeachingBiz;
import com.talnetec.ixvaren.ui.teaching.event.AddSpaceEvent;
import com.talnetec.ixvaren.ui.teaching.event.UpdateNewTechingMessageCount;
import com.talnetec.ixvaren.ui.teaching.model.TSpace;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;
import com.talnetec.ixvaren.ui.teaching.view.TeachingSpaceEditView;
import com.talnetec.ixvaren.ui.teaching.view.TeachingSpacePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeachingFragment extends BaseMainTabFragment implements
		View.OnClickListener {

	private TSpaceDao tSpaceDao = TSpaceDao.getInstance();
	private TeachingSpacePagerAdapter adapter;

	private BizDataAsyncTask<Void> loadSpaceCacheTask;

	private ViewPager viewPager;

	private TabLayout tablayout;

	private TeachingSpaceEditView editSpaceView;

	/**
	 * allSpaceList holds every studied space returned by the server, and spaceList holds the
	 * followed subset shown as tabs. Both stay null until a load succeeds. The adapter and the
	 * edit view receive this same spaceList instance.
	 */
	private List<TSpace> allSpaceList;
	private List<TSpace> spaceList;

	private int newMsgCount;
	private TextView tvNewMsgCount;
	private LoadingView promptView;

	// 标识后台是否已登录
	private boolean hasLogin;
	
	/**
	 * Read only once, in init.
	 */
	private boolean needHideSearchModule;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById(R.id.ll_header_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Until the background login has set hasLogin, header clicks do nothing.
						if (!hasLogin) {
							return;
						}
						Intent intent = new Intent(getAct(),
								SearchTeachingActivity.class);
						getAct().startActivity(intent);
					}
				});
		findViewById(R.id.header_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!hasLogin) {
							return;
						}
						Intent intent = new Intent(getActivity(),
								TeachingMessageGroupActivity.class);
						startActivity(intent);
					}
				});

		// init must run first, because the task's onPreExecute uses promptView.
		init();
		loadSpaceCache();
	}

	private void init() {
		if (needHideSearchModule) {
			findViewById(R.id.teaching_search_module).setVisibility(View.GONE);
		}
		tvNewMsgCount = (TextView) findViewById(R.id.tv_new_msg_count);
		promptView = (LoadingView) findViewById(R.id.prompt_view);
		tablayout = (TabLayout) findViewById(R.id.tablayout_space);
		viewPager = (ViewPager) findViewById(R.id.viewpager_space);
		editSpaceView = (TeachingSpaceEditView) findViewById(R.id.edit_space);
		findViewById(R.id.iv_edit_space).setOnClickListener(this);
		editSpaceView
				.setOnDismissListener(new TeachingSpaceEditView.OnDismissListener() {
					@Override
					public void onDismiss(boolean listHasChanged,
							TSpace spaceToWatch) {
						// The pager is rebuilt only when the followed list changed; otherwise it
						// keeps its existing pages.
						if (listHasChanged) {
							adapter = new TeachingSpacePagerAdapter(
									getChildFragmentManager(), spaceList);

							viewPager.setAdapter(adapter);
							tablayout.setupWithViewPager(viewPager);
						}
						if (spaceToWatch != null) {
							viewPager.setCurrentItem(spaceList
									.indexOf(spaceToWatch));
						} else if (listHasChanged) {
							// With no space chosen but a changed list, the pager returns to the
							// first tab.
							viewPager.setCurrentItem(0);
						}
					}
				});
		promptView.setOnReloadListener(new OnReloadListener() {
			@Override
			public void onReload() {
				// Reloading reruns the whole task, including the login if it has not succeeded
				// yet.
				loadSpaceCache();
			}
		});

	}

	public void loadSpaceCache() {
		// The task is kept in a field so that onDestroy can cancel it.
		loadSpaceCacheTask = new BizDataAsyncTask<Void>() {
			@Override
			protected void onPreExecute() {
				promptView.showForLoading();
			}

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				// 如果前台没有登录过,则先登录一次
				if (!hasLogin) {
					// 获取登录所需的认证token
					String token = TeachingBiz.login().getToken();
					// 将token缓存起来供以后需要的时候用
					TeachingPreference.saveToken(token);
					// This is set only after the token is saved. If login throws, hasLogin stays
					// false and the next load retries.
					hasLogin = true;
				}
				// 读取本地已关注的tspace
				List<TSpace> localTspaces = tSpaceDao.getAddedTspaces();
				// 如果关注的空间列表为空,直接从服务器拉去已学课程列表
				if (localTspaces.size() == 0) {
					// First-run path: every locked or first-display space is followed. For
					// example, a server list of A (locked) and B (plain) gives spaceList [A],
					// allSpaceList [A, B], and both are stored.
					allSpaceList = TeachingBiz.studydCourse();
					// Sorting uses TSpace's natural ordering.
					Collections.sort(allSpaceList);
					spaceList = new ArrayList<>();
					for (TSpace s : allSpaceList) {
						if (s.isLocked() || s.needDisplayOnFirstGet()) {
							s.setHasAdded(true);
							spaceList.add(s);
						}
					}
					tSpaceDao.insertOrUpdatetspaces(allSpaceList);
				} else {
					spaceList = localTspaces;
					allSpaceList = tSpaceDao.getAllTSpace();

					List<TSpace> allList = TeachingBiz.studydCourse();
					allSpaceList = allList;

					// The table is rebuilt. Unfollowed spaces are inserted one by one below, and
					// followed ones are inserted in bulk at the end, so only spaces the server
					// still returns remain.
					tSpaceDao.clear();

					for (TSpace s : allList) {
						// 如果关注列表中不包含,且锁了,则设为已关注后放到关注列表中
						int index = spaceList.indexOf(s);
						if (index != -1) {
							s.setHasAdded(true);
							// The fresh server object replaces the local copy at the same tab
							// position.
							spaceList.set(index, s);
						} else if (s.isLocked() || s.needDisplayOnFirstGet()) {
							s.setHasAdded(true);
							spaceList.add(s);
						} else {
							tSpaceDao.insertOrUpdateOneTspace(s);
						}
					}
					// 最后要检查关注列表,删除关注但未学习的空间
					for (Iterator<TSpace> it = spaceList.iterator(); it
							.hasNext();) {
						// Trace: followed [A, C] and server [A, B locked] first give [A, C, B];
						// removing C leaves [A, B], which is then sorted.
						if (!allList.contains(it.next())) {
							it.remove();
						}
					}
					Collections.sort(spaceList);
					tSpaceDao.insertOrUpdatetspaces(spaceList);
				}

				// The unread count is read here so the main thread only has to display it.
				newMsgCount = TCourseMessageGroupDao.getInstance()
						.getAllUnreadMsgCount();
				return null;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				if (aBoolean) {
					// On failure, super is not called.
					super.onPostExecute(aBoolean);
					promptView.hide();
					editSpaceView.setup(spaceList, allSpaceList);
				} else {
					// 成功获取数据之前如果打开了管理,且后台再次拉取数据不成功,则手动重启编辑空间界面
					if (spaceList != null && allSpaceList != null) {
						editSpaceView.setup(spaceList, allSpaceList);
						promptView.hide();
					} else {
						// Nothing has ever loaded, so the error view is shown with its reload
						// option.
						promptView.showForError();
					}
				}
			}

			@Override
			protected void onExecuteSucceeded(Void aVoid) {
				// Each successful load creates a new adapter over the freshly built spaceList.
				adapter = new TeachingSpacePagerAdapter(getChildFragmentManager(), spaceList);

				viewPager.setAdapter(adapter);
				tablayout.setupWithViewPager(viewPager);
				tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
				viewPager.setCurrentItem(0);
				initOrUpdateNewMsgCountUI();

				// Posted after every successful load, not only the first one.
				EventBus.getDefault().post(new OnStartManageTeachingMqttEvent());

			}
		};
		loadSpaceCacheTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit_space:
			// The edit view opens only after a load has called setup on it.
			if (editSpaceView.hasSetuped()) {
				editSpaceView.show();
			}
			break;
		}
	}

	@Override
	public void autoRefresh() {
	}

	@Override
	protected int getContentViewID() {
		return R.layout.fragment_teaching;
	}

	@Override
	protected boolean needRegisterEventBus() {
		// Required for the @Subscribe methods below to receive events.
		return true;
	}

	private void initOrUpdateNewMsgCountUI() {
		// Negative deltas can push the count below zero. For example, 2 plus an update of -3 gives
		// -1, which is clamped to 0 and hides the badge.
		if (newMsgCount < 0) {
			newMsgCount = 0;
		}
		if (newMsgCount == 0) {
			tvNewMsgCount.setVisibility(View.INVISIBLE);
		} else {
			tvNewMsgCount.setVisibility(View.VISIBLE);
			tvNewMsgCount.setText(StringUtil.genNewMsgCountStringMax99(newMsgCount));
		}
		// Tells the main tab bar to refresh the teaching tab, including after clamping.
		EventBus.getDefault().post(
				new UpdateOneMainTabViewEvent(MainTabItemTag.TEACHING));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddSpaceEvent(AddSpaceEvent event) {
		final TSpace tSpace = event.gettSpace();
		// A space already in allSpaceList is ignored, so repeated events do not add a second tab.
		int index = allSpaceList.indexOf(tSpace);

		if (index != -1) { return; }

		allSpaceList.add(tSpace);
		spaceList.add(tSpace);
		// Both lists were just extended, so the edit view and a new adapter are rebuilt from them.
		editSpaceView.reset(spaceList, allSpaceList);
		adapter = new TeachingSpacePagerAdapter(getChildFragmentManager(), spaceList);

		viewPager.setAdapter(adapter);
		tablayout.setupWithViewPager(viewPager);
		new EasyLocalTask<Params, Void>() {
			@Override
			protected Void doInBackground(Params... params) {
				// The database write runs off the main thread; the lists in memory were already
				// updated.
				tSpaceDao.insertOrUpdateOneTspace(tSpace);
				return null;
			}
		}.execute();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateNewTechingMessageCount(UpdateNewTechingMessageCount event) {
		// The event carries a delta, not a total.
		newMsgCount += event.getUpdateCount();
		initOrUpdateNewMsgCountUI();
	}

	@Override
	public void onDestroy() {
		if (loadSpaceCacheTask != null) {
			// Cancelling stops a pending load from touching views after the fragment is destroyed.
			loadSpaceCacheTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Takes effect only if called before onActivityCreated runs init.
	 */
	public void setNeedHideSearchModule(boolean needHideSearchModule) {
		this.needHideSearchModule = needHideSearchModule;
	}
}
