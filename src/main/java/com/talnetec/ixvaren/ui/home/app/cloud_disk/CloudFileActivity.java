/*
 * Browses a cloud disk as a stack of folder fragments, in a mode taken from the launching intent:
 * sharing selected files, picking files for another screen, or reading a teacher's files. On
 * create it reads the intent and then logs in asynchronously. The returned token is stored in the
 * shared search condition, and the root list is pushed. Item clicks and long clicks arrive as
 * EventBus events filtered by an id stamped at creation. They either push a folder fragment, fetch
 * a download key and open a file, or toggle the selection, which is one list shared with every
 * fragment and followed by refreshes of the tool bar and top fragment.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.android.view.loadingview.impl.LoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.ui.home.OrganizationSelectActivity;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.FileBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.ShareBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.UserBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.event.OnCloudNodeItemViewClickEvent;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.event.OnCloudNodeItemViewLongClickEvent;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.event.OnSelectedCloudFileOkEvent;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CDSearchCondition;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;
import com.talnetec.ixvaren.ui.message.pl.CreateMessageActivity;
import com.talnetec.ixvaren.ui.teaching.biz.TeachingBiz;
import com.talnetec.ixvaren.util.CommonOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudFileActivity extends BaseHeaderActivity {
	/**
	 * Mode read from the "action" extra; it decides what an item click does and which label the
	 * tool bar button shows.
	 */
	public static enum Action {SHARE, SELECT_FILE, SELECT_DIR, ONLY_READ};
	private static final int FRAGMENT_CONTAINER_ID = R.id.fl_fragemnt_container;
	/**
	 * Upper bound on picks in SELECT_FILE mode; a new pick beyond it is refused with a message
	 * instead of being added.
	 */
	private static final int MAX_SECECTED_FILE_COUNT = 9;
	/**
	 * Stack of pushed fragments, kept in step with the fragment transactions: the last entry is
	 * the visible level, and size one means the root list is shown.
	 */
	private List<CloudNodeFragment> fragmentCache = new ArrayList<CloudNodeFragment>();
	private LoadingView loadingView;
	private BizDataAsyncTask<String> loginTask;
	private CDSearchCondition condition;
	private View fragmentContainer;
	private View toolBar;
	private int toolbarHeight;
	private TextView tvToolBarAction;
	
	private Action action;
	private String title;
	/**
	 * Timestamp taken in onCreate and given to every fragment; events carrying any other id come
	 * from another instance of this screen and are ignored.
	 */
	private long eventId;
	private boolean isEditMode;
	/**
	 * Echoed back in OnSelectedCloudFileOkEvent so the requester can match the result; it is 0
	 * when the intent lacks it.
	 */
	private long requestId;
	private View searchView; // 是用来顶层的fragment的搜索的
	/**
	 * Passed by reference to each fragment through setCurSelectedCloudNodeList, so fragments see
	 * every add, remove and clear; after parseIntent it is only mutated in place, never replaced.
	 */
	private List<CloudNode> curSelectedCloudFileList = new ArrayList<CloudNode>();

	/**
	 * All three starters pass the same base condition (all files, all list types); only the
	 * read-only one adds a teacher id, which later changes where download keys come from.
	 */
	public static void startForShare(Context context) {
		Intent intent = new Intent(context, CloudFileActivity.class);
		intent.putExtra("action", Action.SHARE);
		intent.putExtra("title", context.getString(R.string.my_file));
		intent.putExtra("condition", new CDSearchCondition()
			.setCdFileType(CDSearchCondition.CDFileType.allFiles)
			.setCdListType(CDSearchCondition.CDListType.all));
		context.startActivity(intent);
	}
	
	public static void startForSelectFile(
			Context context, ArrayList<CloudNode> selectedFiles/*已经选中的文件*/, long requestId) {
		Intent intent = new Intent(context, CloudFileActivity.class);
		intent.putExtra("action", Action.SELECT_FILE);
		intent.putExtra("title", context.getString(R.string.my_file));
		intent.putExtra("request_id", requestId);
		// A null selection becomes an empty list, so the started screen gets a list extra.
		intent.putExtra("selected_cd_files", (selectedFiles == null ? new ArrayList<CloudNode>() 
				: selectedFiles));
		intent.putExtra("condition", new CDSearchCondition()
			.setCdFileType(CDSearchCondition.CDFileType.allFiles)
			.setCdListType(CDSearchCondition.CDListType.all));
		context.startActivity(intent);
	}
	
	public static void startForOnlyRead(Context context, String teacherId) {
		Intent intent = new Intent(context, CloudFileActivity.class);
		intent.putExtra("action", Action.ONLY_READ);
		intent.putExtra("title", context.getString(R.string.ta_file));
		intent.putExtra("condition", new CDSearchCondition()
			.setCdFileType(CDSearchCondition.CDFileType.allFiles)
			.setCdListType(CDSearchCondition.CDListType.all)
			.setTeacherId(teacherId));
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before parseIntent sets the title and before updateToolBar reads
		// fragmentContainer, and the intent must be parsed before login, whose success writes into
		// condition.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_file);
		
		setHeaderRightTextRes(R.string.close);
		initViewAndEvent();
		parseIntent();
		// Set before login so the first fragment pushed by the login callback carries it.
		eventId = System.currentTimeMillis();
		updateToolBar();
		login(); // 登录, 得到登录necessary的token
	}
	
	private void parseIntent() {
		Intent intent = getIntent();
		action = (Action) intent.getSerializableExtra("action");
		condition = (CDSearchCondition) intent.getSerializableExtra("condition");
		title = intent.getStringExtra("title");
		requestId = intent.getLongExtra("request_id", 0);
		// Without the null fallback below, launches other than SELECT_FILE would leave the list
		// null and the first clear in showNextFragment would fail.
		curSelectedCloudFileList = (List<CloudNode>) intent.getSerializableExtra("selected_cd_files");
		if (curSelectedCloudFileList == null) {
			curSelectedCloudFileList = new ArrayList<CloudNode>();
		}
		setHeaderCenterTextStr(title);
	}
	
	private void initViewAndEvent() {
		// Pixel height used as the container's bottom margin while the tool bar is visible, so the
		// list is not drawn under it.
		toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.cloud_disk_toolbar_height);
		fragmentContainer = findViewById(FRAGMENT_CONTAINER_ID);
		toolBar = findViewById(R.id.cd_toolbar);
		loadingView = (LoadingView) findViewById(R.id.prompt_view);
		tvToolBarAction = (TextView) findViewById(R.id.tv_ok);
		tvToolBarAction.setOnClickListener(this);
		searchView = findViewById(R.id.ll_search);
		searchView.setOnClickListener(this);
		// Reloading from the error state repeats the whole login, which on success pushes a root
		// fragment.
		loadingView.setOnReloadListener(new OnReloadListener() {
			@Override
			public void onReload() {
				login();
			}
		});
	}
	
	/**
	 * 登录
	 */
	private void login() {
		loginTask = new BizDataAsyncTask<String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingView.showForLoading();
			}
			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				if (succeeded) {
					loadingView.hide();
				} else {
					loadingView.showForError();
				}
			}
			@Override
			protected String doExecute() throws ZYException, BizFailure {
				return UserBiz.login(App.getToken());
			}
			
			@Override
			protected void onExecuteSucceeded(String token) {
				// The token must be stored before any clone in openNode or the search click, since
				// every deeper level is built from this condition.
				condition.setToken(token);
				CloudNodeFragment fragment = new CloudNodeFragment();
				fragment.setCondition(condition);
				showNextFragment(fragment); //显示根目录下的节点列表
			}
		};
		
		loginTask.execute();
	}
	
	public void showNextFragment(CloudNodeFragment fragment) {
		// Outside SELECT_FILE a selection never crosses levels, so it is cleared and the outgoing
		// top fragment refreshed before the push; in SELECT_FILE picks survive navigation so files
		// from several folders can be gathered.
		if (action != Action.SELECT_FILE) {
			curSelectedCloudFileList.clear();
			updateToolBar();
			updateCurFragmentView();
		}
		fragment.setAction(action);
		fragment.setEventId(eventId);
		fragment.setCurSelectedCloudNodeList(curSelectedCloudFileList);
		
		FragmentTransaction transaction = this
				.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.right_to_left, R.anim.right_to_left);
		transaction.add(FRAGMENT_CONTAINER_ID, fragment);
		
		// Checked before the add. Example: the push from login sees size 0 and the first folder
		// push sees size 1, so both set the back arrow with text; deeper pushes skip it because
		// the style is already set.
		if (fragmentCache.size() <= 1) {
			tvHeaderLeft.setText(R.string.back);
			Drawable dr = getResources().getDrawable(R.drawable.btn_return_white_selector);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			tvHeaderLeft.setCompoundDrawables(dr, null, null, null);
			tvHeaderLeft.setBackgroundDrawable(null);
		}
		
		// Added before updateSearchView, which reads the stack size.
		fragmentCache.add(fragment);
		transaction.commit();
		updateSearchView();
	}
	
	private void doBack() {
		// At the root, or before login has pushed anything, back closes the screen.
		if (fragmentCache.size() <= 1) {
			finish();
			return;
		}

		// Edit mode belongs to the level being left, so it ends with it.
		if (isEditMode) {
			// Runs before the pop so closeEidtMode reaches the fragment being left rather than the
			// one revealed.
			closeEditMode();
		}

		if (action != Action.SELECT_FILE) {
			curSelectedCloudFileList.clear();
			updateCurFragmentView();
			updateToolBar();
		}
		
		FragmentTransaction transaction = this
				.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
		// The top fragment leaves the manager and fragmentCache in the same step so the two stay
		// aligned.
		transaction.remove(fragmentCache.get(fragmentCache.size() - 1));
		fragmentCache.remove(fragmentCache.size() - 1);

		// Back at the root, the left header button returns to its icon-only background style.
		if (fragmentCache.size() <= 1) {
			tvHeaderLeft.setText("");
			tvHeaderLeft.setCompoundDrawables(null, null, null, null);
			tvHeaderLeft.setBackgroundResource(R.drawable.btn_return_white_1_selector);
		}
		
		transaction.commit();
		updateSearchView();
	}
	
	// 显示搜索框
	protected void updateSearchView() {
		// Search is offered only on the root list; a search fragment is itself pushed, which hides
		// the box again.
		if (fragmentCache.size() == 1) {
			searchView.setVisibility(View.VISIBLE);
		} else {
			searchView.setVisibility(View.GONE);
		}
	}

	/*
	 * 如果没有选中的文件，则应该把ToolBar隐藏起来,
	 * 否则显示ToolBar并标出选中的数量
	 */
	protected void updateToolBar() {
		// Example: with 3 picks in SELECT_FILE the bar shows the ok format with 3 and the
		// container gets toolbarHeight as bottom margin; with 0 the margin resets and the bar is
		// gone, so tv_ok cannot be clicked while nothing is selected. Other modes use the share
		// label.
		int selected = curSelectedCloudFileList.size();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragmentContainer.getLayoutParams();
		if (selected == 0) {
			lp.setMargins(0, 0, 0, 0);
			toolBar.setVisibility(View.GONE);
		} else {
			lp.setMargins(0, 0, 0, toolbarHeight);
			toolBar.setVisibility(View.VISIBLE);
			if (action == Action.SELECT_FILE) {
			tvToolBarAction.setText(this.getString(
					R.string.ok_with_number_format, selected));
			} else {
				tvToolBarAction.setText(this.getString(
						R.string.share_with_number_fromat, selected));
			}
		}
		// Setting the params back applies the changed margin to the layout.
		fragmentContainer.setLayoutParams(lp);
	}
	
	@Override
	protected void onClickHeaderLeft() {
		doBack();
	}
	
	@Override
	protected void onClickHeaderRight() {
		// The right header reads cancel while edit mode is on and close otherwise, matching these
		// two branches.
		if (isEditMode) {
			closeEditMode();
		} else {
			finish();
		}
	}
	
	/**
	 * Choices are matched back by their displayed text, so these items and the comparisons in
	 * share must use the same string resources; choosing close finishes the screen instead of
	 * sharing.
	 */
	private void showMoreActionsDialog() {
		 List<String> actionList = new ArrayList<String>();

		 actionList.add(getString(R.string.cloud_disk_action_share_to_friends));
		 actionList.add(getString(R.string.cloud_disk_action_share_to_other_app));
		 actionList.add(getString(R.string.copy));
		 actionList.add(getString(R.string.cloud_disk_action_close));

		 final String[] actionItems = new String[actionList.size()];
		 for (int i = 0; i < actionList.size(); i++) {
		 actionItems[i] = actionList.get(i);
		 }

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.operation);

		builder.setItems(actionItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This local String hides the action field inside the listener.
				String action = actionItems[which];
				if (action.equals(getString(R.string.cloud_disk_action_close))) {
					finish();
				} else {
					share(action);
				}
			}
		});

		builder.create().show();
	}
	
	/**
	 * @param shareTarget: 分享目标(对话框中选中的操作名)
	 */
	private void share(final String shareTarget) {
		// Requests one share URL for every selected node using the stored token, then hands it to
		// the chosen target: a message composer, the system chooser with a text/plain send intent,
		// or the clipboard with a confirmation.
		new BizDataAsyncTask<String>(getSimpleLoadingView()) {

			@SuppressWarnings("deprecation")
			@Override
			protected void onExecuteSucceeded(String shareUrl) {
				if (shareTarget.equals(getString(R.string.cloud_disk_action_share_to_weibo))) {
					Intent weiboIntent = new Intent(CloudFileActivity.this, OrganizationSelectActivity.class);
					weiboIntent.putExtra("share_action_key", 14);
					weiboIntent.putExtra("key_string",
							getString(R.string.cloud_disk_share_url_prefix_format, shareUrl));
					startActivity(weiboIntent);
				} else if (shareTarget.equals(getString(R.string.cloud_disk_action_share_to_friends))) {
					 Intent friendIntent = new Intent(CloudFileActivity.this, CreateMessageActivity.class);
					 friendIntent.putExtra(AppConfig.ActionCode.ACTION_KEY, 59);
					 friendIntent.putExtra("key_string",
					 getString(R.string.cloud_disk_share_url_prefix_format, shareUrl));
					 startActivity(friendIntent);
				}  else if (shareTarget.equals(getString(R.string.cloud_disk_action_share_to_other_app))) {
					Intent it = new Intent(Intent.ACTION_SEND);
					it.setType("text/plain");
					it.putExtra(Intent.EXTRA_SUBJECT, "Share");
					it.putExtra(Intent.EXTRA_TEXT, getString(R.string.cloud_disk_share_url_prefix_format, shareUrl));
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(it, getString(R.string.cloud_disk_share_url_prefix_format, shareUrl)));
				} else if (shareTarget.equals(getString(R.string.copy))) {
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
					cm.setText(shareUrl);
					App.Logger.t(CloudFileActivity.this, R.string.copy_success);
				}
			}

			@Override
			protected String doExecute() throws ZYException, BizFailure {
				return ShareBiz.getShareUrl(genSelectedNodeIds(),
						condition.getToken());
			}
		}.execute();
	}
	
	/**
	 * Each id gets a leading comma and substring(1) drops the first. Example: ids 4 and 7 give
	 * ",4,7", then "[4,7]". It needs a non-empty selection, which holds because share is reached
	 * only through tv_ok in the tool bar that hides when the list is empty.
	 */
	private String genSelectedNodeIds() {
		String nodeIds  = "";
		for (CloudNode node : curSelectedCloudFileList) {
			nodeIds += "," + node.getId();
		}
		return "[" + nodeIds.substring(1) + "]";
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_search:
			// Search leaves edit mode first, which also clears the selection.
			if (isEditMode) {
				closeEditMode();
			}

			CloudNodeSearchFragment fragment = new CloudNodeSearchFragment();
			// The root condition is cloned and restricted to files, so the shared condition stays
			// unchanged for later folder pushes.
			CDSearchCondition newCond = CDSearchCondition.clone(condition);
			newCond.setCdListType(CDSearchCondition.CDListType.file);
			
			fragment.setAction(action);
			fragment.setCondition(newCond);
			showNextFragment(fragment);
			break;
		case R.id.tv_ok:
			// SELECT_FILE posts the shared list itself with requestId and closes; SHARE opens the
			// action dialog; other modes do nothing here.
			if (action ==Action.SELECT_FILE) {
				EventBus.getDefault().post(new OnSelectedCloudFileOkEvent(requestId, curSelectedCloudFileList));
				finish();
			} else if (action == Action.SHARE) {
				showMoreActionsDialog();
			}
			break;
			
		}
	}
	
	@Override
	public void onBackPressed() {
		doBack();
	}
	
	private void openFile(final CloudNode cloudNode) {
		// The download URL is built on the background task and stored on the node; on success the
		// document opens with that URL and the node's name.
		new BizDataAsyncTask<Boolean>(getSimpleLoadingView()) {

			@Override
			protected Boolean doExecute() throws ZYException, BizFailure {
				// With a teacher id the download key comes from TeachingBiz; otherwise it comes
				// from FileBiz using the login token. Either way the key is appended as the "sk"
				// parameter.
				if (condition.getTeacherId() != null) {
					cloudNode.setUrl(AppConfig.CLOUD_DISK_DOWNLOAD_SERVER_ROOT_URL
							+ "?sk="
							+ TeachingBiz.getDownloadKey("[" + cloudNode.getId() + "]",
									condition.getTeacherId()));
				} else {
					cloudNode.setUrl(AppConfig.CLOUD_DISK_DOWNLOAD_SERVER_ROOT_URL
							+ "?sk="
							+ FileBiz.getDownloadKey(condition.getToken(),
									"[" + cloudNode.getId() + "]", condition.getTeacherId()));
				}
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Boolean result) {
				CommonOperation.openDocument(CloudFileActivity.this,
						cloudNode.getUrl(), cloudNode.getName());
			}
		}.execute();
	}
	
	@Override
	protected boolean needRegisterEventBus() {
		return true;
	}
	
	private void onClickCloudNodeItem(CloudNode cloudNode) {
		// In SELECT_FILE, folders navigate and files toggle membership found through indexOf and
		// CloudNode equality. Example: with 9 picked, a new tenth file shows the out-of-range
		// message and is not added, while tapping an already picked file still removes it. In
		// SHARE a tap toggles only in edit mode, folders included, and otherwise opens the node;
		// ONLY_READ always opens.
		switch (action) {
		case SELECT_FILE:
			if (cloudNode.isDir()) {
				openNode(cloudNode);
			} else {
				if (curSelectedCloudFileList.indexOf(cloudNode) == -1) {
					if (curSelectedCloudFileList.size() == MAX_SECECTED_FILE_COUNT) {
						App.Logger.t(this, R.string.out_of_range_of_selected_file);
						return;
					}
					curSelectedCloudFileList.add(cloudNode);
					updateCurFragmentView();
					updateToolBar();
				} else {
					curSelectedCloudFileList.remove(cloudNode);
					updateToolBar();
					updateCurFragmentView();
				}
			}
			break;
		case SHARE:
			if (isEditMode) {
				if (curSelectedCloudFileList.indexOf(cloudNode) == -1) {
					curSelectedCloudFileList.add(cloudNode);
				} else {
					curSelectedCloudFileList.remove(cloudNode);
				}
				updateToolBar();
				updateCurFragmentView();
			} else {
				openNode(cloudNode);
			}
			break;
		case ONLY_READ:
			openNode(cloudNode);
			break;
		}
	}
	
	private void openNode(CloudNode cloudNode) {
		// Each folder level gets a clone of the root condition, not of its parent level, with the
		// folder's id set as text.
		if (cloudNode.isDir()) {
			CloudNodeFragment fragment = new CloudNodeFragment();
			CDSearchCondition newCond = CDSearchCondition.clone(condition);
			newCond.setNodeId(cloudNode.getId() + "");
			fragment.setCondition(newCond);
			showNextFragment(fragment);
		} else {
			openFile(cloudNode);
		}
	}
	
	private void closeEditMode() {
		// Must run while the fragment that entered edit mode is still on top of fragmentCache; it
		// then drops the whole selection and refreshes.
		isEditMode = false;
		setHeaderRightTextRes(R.string.close);
		fragmentCache.get(fragmentCache.size() - 1).closeEidtMode();
		curSelectedCloudFileList.clear();
		updateCurFragmentView();
		updateToolBar();
	}
	
	private void openEditMode(CloudNode cloudNode) {
		// A long click enters edit mode with the pressed node as the first pick, and the right
		// header switches to cancel.
		isEditMode = true;
		setHeaderRightTextRes(R.string.cancel);
		fragmentCache.get(fragmentCache.size() - 1).openEditMode();
		curSelectedCloudFileList.add(cloudNode);
		updateCurFragmentView();
		updateToolBar();
	}
		
	private void updateCurFragmentView() {
		// The first push from login calls this with an empty stack; the guard prevents reading
		// index -1.
		if (fragmentCache.size() == 0) {
			return;
		}
		fragmentCache.get(fragmentCache.size() - 1).updateView();
	}
	
//=================================Event==================================
	
	// 有文件／文件夹被点击：上报事件
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCloudNodeItemViewClickEvent(OnCloudNodeItemViewClickEvent event) {
		// EventBus delivers to every registered subscriber, so the id check keeps another
		// instance's item events out.
		if (eventId != event.getEventId()) {
			return;
		}
		CloudNode cloudNode = event.getNode();
		onClickCloudNodeItem(cloudNode);
	}
	
	// 有文件被长按：上报事件
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCloudNodeItemViewLongClickEvent(OnCloudNodeItemViewLongClickEvent event) {
		if (eventId != event.getEventId()) {
			return;
		}
		CloudNode clickedCloudNode = event.getNode();
		// A long click closes edit mode whichever node was pressed; when off, it opens edit mode
		// only in SHARE, so other modes ignore long clicks.
		if (isEditMode) {
			closeEditMode();
		} else if (action == Action.SHARE) {
			openEditMode(clickedCloudNode);
		}
	}
}
