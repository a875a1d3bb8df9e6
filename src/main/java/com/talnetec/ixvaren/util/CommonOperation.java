/*
 * Static helpers that turn a user action into Android navigation: opening a profile or a
 * private-letter conversation, showing remote files, prompting the user to bind a phone number,
 * updating the current user, and offering share targets. Every document entry point ends in the
 * five-argument openDocument. That method first asks checkFileIsSupportCustomOpenMode whether the
 * file can be shown in-app (web viewer, video player or image browser). Otherwise it reuses a
 * non-empty copy in the document cache directory, or offers to download one, and opens the local
 * file with NetworkFileUtil.browseFile. modifyUserInfo uses the static modifyUserInfoTask field so
 * that only one update runs at a time. The bind-mobile dialogs cast their Context to Activity to
 * finish it, so callers must pass an Activity.
 */
package com.talnetec.ixvaren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ixvaren.android.utils.FileUtil;
import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.android.utils.ThreadUtil;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.MD5Util;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.model.CommonDownloadCallback;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.AppBaseModel;
import com.talnetec.ixvaren.model.AttachAudio;
import com.talnetec.ixvaren.model.AttachFile;
import com.talnetec.ixvaren.model.AttachPic;
import com.talnetec.ixvaren.model.PLMessage;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.MainActivity;
import com.talnetec.ixvaren.ui.home.OrganizationSelectActivity;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.UserBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;
import com.talnetec.ixvaren.ui.home.app.live.PlayVideoActivity;
import com.talnetec.ixvaren.ui.home.app.live.model.LiveRoomCourseware;
import com.talnetec.ixvaren.ui.init.BindMobileActivity;
import com.talnetec.ixvaren.ui.message.event.OnCurrentUserModifiedEvent;
import com.talnetec.ixvaren.ui.message.pl.CreateMessageActivity;
import com.talnetec.ixvaren.ui.message.pl.PersonalLetterListActivity;
import com.talnetec.ixvaren.ui.my.UserInfoActivity;
import com.talnetec.ixvaren.util.ui.ImageBrowserActivity;
import com.talnetec.ixvaren.util.ui.WebActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommonOperation {
    /**
     * Non-null while an update started by modifyUserInfo is in flight, so it works as a
     * single-flight lock. It is static, so it is shared by every caller and screen, and it is
     * reset in the task's onPostExecute.
     */
    private static BizDataAsyncTask<Void> modifyUserInfoTask;

    public static void showUserInfo(int userId, Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Builds a conversation with just this user and opens the letter list for it. The id from
     * StringUtil.genMinusUniqueId serves as both the message id and the group cache id. The
     * conversation is always tied to the official organisation.
     */
    public static void sendPersonalLetter(Context context, User user) {
        int groupId = StringUtil.genMinusUniqueId();
        PLMessage group = new PLMessage(groupId);
        group.setGroupCacheId(groupId);
        // Only the id, name and face of the given user are copied into the member entry.
        ArrayList<User> memberList = new ArrayList<>();
        memberList.add(new User(user.getId(), user.getUserName(), user
                .getFace()));
        group.setMemberList(memberList);
        group.setOrgId(AppConfig.OFFICIAL_ORG_ID);
        group.setOrgName(context.getString(R.string.offical_community));
        // At this point memberList holds exactly the one user added above, so this picks type 1;
        // type 2 is chosen only when the list has more than one member.
        if (memberList.size() > 1) {
            group.setType(2);
        } else {
            group.setType(1);
        }
        // A user id of -10000 overrides the member-count rule and forces type 3.
        if (user.getId() == -10000) {
            group.setType(3);
        }
        Intent intent = new Intent(context, PersonalLetterListActivity.class);
        // The PLMessage goes into the Intent as an object extra, which Intent only accepts for
        // Serializable or Parcelable types.
        intent.putExtra("pl_group", group);
        context.startActivity(intent);
    }


    /**
     * 先向服务器发起请求检查云盘文件的状态，再打开该文件。
     */
    public static void openCloudFile(Context context, SimpleLoadingView slv, CloudNode cloudFile) {
        // The status check runs in the background, with slv as the loading view. The file is
        // opened only from onExecuteSucceeded. The returned Boolean is not inspected, so reaching
        // success is enough to open the file.
        new BizDataAsyncTask<Boolean>(slv) {
            @Override
            protected Boolean doExecute() throws ZYException, BizFailure {
                return UserBiz.checkFile(cloudFile.getDownloadkey());
            }

            @Override
            protected void onExecuteSucceeded(Boolean result) {
                // Uses the three-argument openDocument, so forceOpenOnline is true here.
                openDocument(context, cloudFile.getUrl(), cloudFile.getName());
            }
        }.execute();
    }


    public static void openCourseware(final Context context,
                                      LiveRoomCourseware lrCourseware) {
        // The courseware's local-cache file name is used as fileName, so it also decides the
        // extension and which custom open mode applies.
        openDocument(context, lrCourseware.getUrl(), lrCourseware.getFileNameForLocalCache());
    }

    public static void openAttachFile(Context context, AttachFile attach) {
        openDocument(context, attach.getFileUrl(), attach.getName());
    }

    public static void openAttachAudio(Context context, AttachAudio audio) {
        openDocument(context, audio.getUrl(), audio.getName());
    }

    /**
     * Unlike openDocument, this does no in-app viewer check. The cache name also joins the display
     * name, the URL's MD5 and the caller's ext, so fileName "a" with ext "pdf" becomes "a_<md5 of
     * url>.pdf".
     */
    public static void openFile(final Context context, final String fileUrl
            , final String fileName, final String ext) {
        final File file = new File(StorageUtil.getDocumentCacheDir(), fileName + "_" + MD5Util.MD5(fileUrl) + "." + ext);
        // A zero-length file counts as missing, so an empty leftover is downloaded again instead
        // of being opened.
        if (file.exists() && file.isFile() && file.length() != 0) {
            NetworkFileUtil.browseFile(context, file);
        } else {
            // The download starts only after the user confirms the prompt; cancelling does
            // nothing.
            new PromptOkCancel(context) {
                @Override
                protected void onOk() {
                    try {
                        HttpUtil.downloadAsync(
                                new DownloadRequestForm(fileUrl, file),
                                new CommonDownloadCallback(context, true) {
                                    @Override
                                    protected void handleOnDownloadSuccess(
                                            String taskKey, File file) {
                                        super.handleOnDownloadSuccess(fileUrl, file);
                                        NetworkFileUtil.browseFile(context, file);
                                    }

                                });
                    } catch (Exception e) {
                        // Only exceptions thrown synchronously by downloadAsync reach this block.
                        // They are reported with the file_download_failure string through
                        // App.Logger.t.
                        App.Logger.t(context, R.string.file_download_failure);
                    }
                }
            }.show(R.string.download, fileName);
        }
    }

    /**
     * Uses the same cache naming and prompt-download-open flow as openFile, so both methods share
     * cached files for the same name, URL and ext.
     */
    public static void downFile(final Context context, final String fileUrl
            , final String fileName, final String ext) {
        final File file = new File(StorageUtil.getDocumentCacheDir(), fileName + "_" + MD5Util.MD5(fileUrl) + "." + ext);
        if (file.exists() && file.isFile() && file.length() != 0) {
            NetworkFileUtil.browseFile(context, file);
        } else {
            new PromptOkCancel(context) {
                @Override
                protected void onOk() {
                    try {
                        HttpUtil.downloadAsync(
                                new DownloadRequestForm(fileUrl, file),
                                new CommonDownloadCallback(context, true) {
                                    @Override
                                    protected void handleOnDownloadSuccess(
                                            String taskKey, File file) {
                                        super.handleOnDownloadSuccess(fileUrl, file);
                                        NetworkFileUtil.browseFile(context, file);
                                    }

                                });
                    } catch (Exception e) {
                        App.Logger.t(context, R.string.file_download_failure);
                    }
                }
            }.show(R.string.download, fileName);
        }
    }

    public static void openDocument(final Context context, final String fileUrl
            , final String fileName) {
        // Passes isURLContainServerDomain false and forceOpenOnline true.
        openDocument(context, fileUrl, fileName, false, true);
    }

    public static void openDocument(final Context context, final String fileUrl
            , final String fileName, boolean forceOpenOnline) {
        // Passes isURLContainServerDomain false and forwards only the caller's forceOpenOnline
        // flag.
        openDocument(context, fileUrl, fileName, false, forceOpenOnline);
    }

    /**
     * @param context                  Context
     * @param fileUrl                  文件路径
     * @param fileName                 文件名称
     * @param isURLContainServerDomain URL是否包含服务器域名
     * @param forceOpenOnline          为true且服务器地址为IP时，非pdf文档不在线打开
     */
    public static void openDocument(final Context context, final String fileUrl
            , final String fileName, boolean isURLContainServerDomain, boolean forceOpenOnline) {
        // A null URL shows the open_document_error message and stops before any lookup.
        if (fileUrl == null) {
            App.Logger.t(context, R.string.open_document_error);
            return;
        }
        // If an in-app viewer was started, the cache and download path is skipped entirely.
        boolean isSupportOpenOnline = checkFileIsSupportCustomOpenMode(context, fileUrl, fileName, isURLContainServerDomain, forceOpenOnline);
        if (isSupportOpenOnline) {
            return;
        }

        // The extension is the text after the last dot, or empty if there is none. For example,
        // "notes.v2.pdf" gives "pdf", and "README" gives "", which leaves a cache name ending in
        // ".".
        int lastDotIndex = fileName.lastIndexOf(".");
        String ext = lastDotIndex == -1 ? "" : fileName.substring(lastDotIndex + 1);
        // This name depends only on the URL hash and the extension. The same URL under another
        // display name therefore reuses this file, but it never matches the names built by
        // openFile or downFile.
        final File file = new File(StorageUtil.getDocumentCacheDir(), MD5Util.MD5(fileUrl) + "." + ext);


        if (file.exists() && file.isFile() && file.length() != 0) {
            NetworkFileUtil.browseFile(context, file);
        } else if (ThreadUtil.isMainThread()) {
            doDownloadFile(context, fileUrl, fileName, file);
        } else {
            // Off the main thread with a Context that is not an Activity, no prompt is shown and
            // nothing is downloaded.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doDownloadFile(context, fileUrl, fileName, file);
                    }
                });
            }
        }

    }

    /**
     * Shows the download title with the file name. On confirmation it downloads into the given
     * cache file and opens it with browseFile once the download succeeds.
     */
    private static void doDownloadFile(final Context context, final String fileUrl
            , final String fileName, final File file) {
        new PromptOkCancel(context) {
            @Override
            protected void onOk() {
                try {
                    HttpUtil.downloadAsync(
                            new DownloadRequestForm(fileUrl, file),
                            new CommonDownloadCallback(context, true) {
                                @Override
                                protected void handleOnDownloadSuccess(
                                        String taskKey, File file) {
                                    super.handleOnDownloadSuccess(fileUrl, file);
                                    NetworkFileUtil.browseFile(context, file);
                                }

                            });
                } catch (Exception e) {
                    App.Logger.t(context, R.string.file_download_failure);
                }
            }
        }.show(R.string.download, fileName);
    }


    /**
     * 对于一些特定类型的媒体，可采用自定义的打开方式，例如在线打开pdf，内置播放器播放视频等
     *
     * @return 是否是自定义打开模式
     */
    private static boolean checkFileIsSupportCustomOpenMode(Context context, String taskKey, String fileName, boolean isURLContainServerDomain, boolean forceOpenOnline) {
        // An empty URL never gets a custom mode, so openDocument falls through to the cache and
        // download path.
        if (StringUtil.isEmpty(taskKey)) return false;
        boolean isSupportOpenOnline = FileUtil.isSupportOpenOnline(fileName);
        if (isSupportOpenOnline) {
            String url = null;
            try {
                // Any name containing ".pdf" anywhere takes this route once isSupportOpenOnline
                // accepts it. The URL is appended to the proxy server URL, UTF-8 encoded, and
                // appended to the PDF viewer URL.
                if (fileName.contains(".pdf")) {
                    url = AppConfig.OPEN_PDF_ONLINE_URL + URLEncoder.encode(AppConfig.OPEN_PDF_PROXY_SERVER_URL + taskKey, "utf-8");
                } else {
                    // For non-PDF files, forceOpenOnline together with a server addressed by IP
                    // returns false. The file is then downloaded instead of being opened online.
                    if (forceOpenOnline && AppConfig.SERVER_HOST_IS_IP) return false;
                    url = AppConfig.OPEN_FILE_ONLINE_URL + URLEncoder.encode(taskKey, "utf-8");
                }
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", context.getString(R.string.browse_online));
                intent.putExtra("show_serving_detail", true);
                context.startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch is not
                // expected to run. If it does, the error is only logged and true is still
                // returned, so no download follows.
                App.Logger.e("ssss", "", e);
            }
            return true;
        }


        boolean isSupportPlay = FileUtil.isSupportPlay(fileName);
        if (isSupportPlay) {
            Intent intent = new Intent(context, PlayVideoActivity.class);
            // The player receives the raw file URL, with the file name as its title.
            intent.putExtra("url", taskKey);
            intent.putExtra("title", fileName);
            intent.putExtra("show_serving_detail", true);
            context.startActivity(intent);
            return true;
        }


        boolean isSupportImageBrowse = FileUtil.isSupportImage(fileName);
        if (isSupportImageBrowse) {
            Intent intent = new Intent(context, ImageBrowserActivity.class);

            // The image browser gets an AttachPic built from the URL alone.
            AttachPic attachPic = new AttachPic(taskKey);

            intent.putExtra("pic", attachPic);
            context.startActivity(intent);
            return true;
        }

        // Returning false tells openDocument to use the cached copy or offer a download.
        return false;
    }

    /**
     * Returns true only when a dialog was shown. That needs an empty phone number,
     * NEED_PROMPT_BIND_MOBILE set, and either forced binding or a pending prompt in AppLocalCache.
     * currentUser must be non-null.
     */
    public static boolean checkNeedPromptBindMobile(User currentUser, Context ctx) {

        if (!StringUtil.isEmpty(currentUser.getPhoneNumber())) {
            return false;
        }

        if (AppConfig.NEED_PROMPT_BIND_MOBILE) {
            if (AppConfig.IS_FORCIBLE_BIND_MOBILE) {
                showPromptBindMobileDialog(ctx);
                return true;
            } else {
                // In the non-forced mode, the user's earlier "remind no longer" choice stored in
                // AppLocalCache can suppress the prompt.
                if (AppLocalCache.needPromptBindMobile()) {
                    showPromptBindMobileDialog(ctx);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Both variants open BindMobileActivity with "key_boolean" true on OK. Both finish ctx when
     * the dialog is dismissed, which requires ctx to be an Activity.
     */
    private static void showPromptBindMobileDialog(final Context ctx) {
        if (AppConfig.IS_FORCIBLE_BIND_MOBILE) {
            // Forced mode offers only the bind button, so the user cannot decline.
            new PromptOk(ctx) {
                @Override
                protected void onOk() {
                    Intent intent = new Intent(ctx, BindMobileActivity.class);
                    intent.putExtra("key_boolean", true);
                    ctx.startActivity(intent);
                }

                @Override
                protected void onDismiss() {
                    super.onDismiss();
                    ((Activity) ctx).finish();
                }
            }.show(R.string.prompt_bind_mobile_title
                    , R.string.prompt_bind_mobile_message
                    , R.string.bind);
        } else {
            new PromptOkCancel(ctx) {
                @Override
                protected void onOk() {
                    Intent intent = new Intent(ctx, BindMobileActivity.class);
                    intent.putExtra("key_boolean", true);
                    ctx.startActivity(intent);
                }

                @Override
                protected void onCancel() {
                    // Cancel is the remind_no_longer button: it continues to MainActivity and
                    // stores the opt-out locally.
                    ctx.startActivity(new Intent(ctx, MainActivity.class));
                    AppLocalCache.setNoLongerPromptBindMobile();
                }

                @Override
                protected void onDismiss() {
                    super.onDismiss();
                    ((Activity) ctx).finish();
                }
            }.show(R.string.prompt_bind_mobile_title
                    , R.string.prompt_bind_mobile_message
                    , R.string.bind
                    , R.string.remind_no_longer);
        }
    }


    /**
     * Called by modifyUserInfo only after the server update succeeded and the cached user was
     * replaced.
     */
    public interface OnModifyUserInfoSucceededListener {
        void onModifySucceeded();
    }


    /**
     * 统一修改用户信息
     */
    public static void modifyUserInfo(final Context ctx, final User modifiedUser, SimpleLoadingView view,
                                      final OnModifyUserInfoSucceededListener listener) {
        // A call made while an update is pending is dropped silently, along with its user, loading
        // view and listener.
        if (modifyUserInfoTask != null) {
            return;
        }
        modifyUserInfoTask = new BizDataAsyncTask<Void>(view) {
            @Override
            protected Void doExecute()
                    throws ZYException, BizFailure {
                // Fully qualified because the cloud-disk UserBiz is imported under the same simple
                // name; this call goes to the api.biz one.
                com.talnetec.ixvaren.api.biz.UserBiz.update(modifiedUser);
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The lock is cleared in onPostExecute, which receives the Boolean outcome, so a
                // failed update does not block later calls. super runs first so the base task
                // still processes the result.
                super.onPostExecute(result);
                modifyUserInfoTask = null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                // The cached user is replaced before the event is posted, so the cache already
                // holds the new data when subscribers are notified.
                App.updateCacheUser(modifiedUser);

                // 通知当前用户信息已修改
                EventBus.getDefault().post(new OnCurrentUserModifiedEvent());

                if (listener != null) {
                    listener.onModifySucceeded();
                }
            }
        };
        modifyUserInfoTask.execute();
    }

    public static void browseAttachPics() {

    }

    public static void setAttachPicsView() {

    }


    public static void setAttachFilesView() {
    }

    public static void showAppDetail() {
    }

    /**
     * 是否可以发起多人会话
     */
    public static boolean canCreateMultimpleConversation() {
        // Returns false without a logged-in user. Students depend on the
        // is_student_can_send_multiple_msg boolean resource, and every other user may always start
        // one.
        User currentUser = App.getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        if (currentUser.isStudent()) {
            return App.getAppContext().getResources().getBoolean(R.bool.is_student_can_send_multiple_msg);
        } else {
            return true;
        }
    }

    public static class AppProcessor {
        /**
         * Extra key that carries the shared AppBaseModel to both share targets.
         */
        public static final String KEY_APP_BASE_MODEL = "key_app_base_model";

        /**
         * Lists "share to private letter" and, when configured, "share to community". The index of
         * the clicked item selects the target.
         */
        public static void showShareDialog(final Context ctx, final AppBaseModel appBaseModel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the item index: 0 is always the private-letter item, and 1 exists
                    // only when the community item was added.
                    switch (which) {
                        case 0: // 发站内消息
                            Intent intent = new Intent(ctx, CreateMessageActivity.class);
                            intent.putExtra(AppConfig.ActionCode.ACTION_KEY, 59);
                            intent.putExtra(KEY_APP_BASE_MODEL, appBaseModel);
                            ctx.startActivity(intent);
                            break;
                        case 1: // 发社区
                            Intent intent2 = new Intent(ctx, OrganizationSelectActivity.class);
                            intent2.putExtra("share_action_key", 12);
                            intent2.putExtra(KEY_APP_BASE_MODEL, appBaseModel);
                            ctx.startActivity(intent2);
                            break;
                    }
                }
            };

            List<String> contents = new ArrayList<>();

            contents.add(ctx.getString(R.string.share_to_pl));

            if (AppConfig.IS_SUPPLY_DEMAND_CONTAIN_SHARE_COMMUNITY) {
                contents.add(ctx.getString(R.string.share_to_community));
            }

            // The list becomes an array because AlertDialog.Builder.setItems takes a CharSequence
            // array.
            String[] items = new String[contents.size()];

            for (int i = 0; i < contents.size(); i++) {
                items[i] = contents.get(i);
            }

            builder.setItems(items, onClickListener);
            builder.create().show();
        }


        public static void comment() {

        }

        public static void replyComment() {

        }

        public static void deleteComment() {

        }
    }

    public static class WeiboProcessor {

        public static void copyWeibo() {
        }

        public static void likeWeibo() {

        }

        public static void unlikeWeibo() {
        }

        public static void favoriteWeibo() {
        }

        public static void unfavoriteWeibo() {
        }

        public static void comment() {
        }

        public static void replyComment() {
        }

        public static void deleteComment() {
        }

        public static void deleteWeibo() {
        }


    }
}
