/*
 * Lets the user pick one local video, gated on read-file permission that is checked on every
 * resume; cancelling the prompt closes the screen. With permission, next() asks MediaStore for
 * videos newest first, keeps existing files of at most MAX_VIDEO_SIZE, and groups them by parent
 * directory name into videoFolders. The screen switches between a folder list and a grid of one
 * folder's videos; curVideoFolder and curVideoList hold what the grid shows. The play icon on a
 * cell opens PlayVideoActivity, while tapping a cell asks for confirmation and returns the
 * VideoInFolder in extra "video_in_folder" with RESULT_OK.
 */
package com.talnetec.ixvaren.util.ui.video;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.utils.permission.PermissionUtil;
import cn.ixvaren.android.utils.permission.prompt.PermissionPromptDialog;
import cn.ixvaren.android.utils.permission.prompt.PermissionPromptUtil;
import cn.ixvaren.android.utils.permission.prompt.model.FileSystemPermissionPrompter;

import com.bumptech.glide.Glide;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.home.app.live.PlayVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoSelectActivity extends BaseActivity {

    /**
     * 最大视频大小为500M=500*1024*1024
     */
    public static final long MAX_VIDEO_SIZE = 500 * 1024 * 1024;
    private FileSystemPermissionPrompter fileSystemPermissionPrompter;
    private Button btnBackToVideoFolder;
    private TextView tvHeaderText;
    private ListView lvVideoFloders;
    private GridView gvVideos;
    private VideoAdapter videoAdapter;
    /**
     * Collects videos that genVideoFolderList marks selected because they match
     * createViewSelectedVideoList.
     */
    private ArrayList<VideoInFolder> curSelectedVideoList = new ArrayList<VideoInFolder>();
    private List<VideoFolder> videoFolders = new ArrayList<VideoFolder>();
    /**
     * Both VideoAdapter and the grid click listener read this list. showVideoListView therefore
     * clears and refills it in place rather than replacing it.
     */
    private List<VideoInFolder> curVideoList = new ArrayList<VideoInFolder>();
    /**
     * The folder the grid is showing. next() uses its name to reopen the same folder after a
     * rescan.
     */
    private VideoFolder curVideoFolder;
    /**
     * When non-empty, each video found here during a scan is marked selected and then removed, so
     * a given entry is matched at most once.
     */
    private ArrayList<VideoInFolder> createViewSelectedVideoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);
        init();
    }

    private void init() {
        btnBackToVideoFolder = (Button) findViewById(R.id.btn_back);
        // The activity is the click listener for both buttons. onClick tells them apart by view
        // id.
        btnBackToVideoFolder.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(VideoSelectActivity.this);
        tvHeaderText = (TextView) findViewById(R.id.tv_header_center_text);
        lvVideoFloders = (ListView) findViewById(R.id.lv_video_folders);
        gvVideos = (GridView) findViewById(R.id.gv_videos);
        videoAdapter = new VideoAdapter();
        gvVideos.setAdapter(videoAdapter);
        // The folder adapter reads the videoFolders field on every call, so next() can assign a
        // new list and just call notifyDataSetChanged.
        lvVideoFloders.setAdapter(new VideoFolderAdapter());
        lvVideoFloders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position past the current list, for example a click that
                // arrives after a rescan shrank it.
                if (position >= videoFolders.size()) {
                    return;
                }
                showVideoListView(videoFolders.get(position));
            }
        });

        gvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= curVideoList.size()) {
                    return;
                }
                final VideoInFolder video = curVideoList.get(position);
                // Asks for confirmation before returning. On OK the chosen video becomes the
                // activity result and the screen closes.
                new PromptOkCancel(VideoSelectActivity.this) {

                    @Override
                    protected void onOk() {
                        Intent i = new Intent();
                        i.putExtra("video_in_folder", video);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }.show(R.string.prompt, R.string.confirm_select_this_video);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompter is created once and reused on later resumes.
        if (fileSystemPermissionPrompter == null) {
            fileSystemPermissionPrompter = new FileSystemPermissionPrompter("读取文件权限", "浏览手机中的视频文件需要开启读取文件权限");
        }
        // Checked on every resume, so coming back from the system settings after granting
        // permission runs the scan again.
        boolean hasPermission = PermissionUtil.checkPermissions(this, fileSystemPermissionPrompter);
        if (!hasPermission) {
            PermissionPromptUtil.prompt(this, "需要开启读取文件权限", fileSystemPermissionPrompter, new PermissionPromptDialog.PermissionPromptDialogCallBack() {
                @Override
                public void onPreGotoAppInfo() {

                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            // Returns early so that no MediaStore query runs without permission. The dialog either
            // closes the activity through onCancel or leaves the user to grant access and return.
            return;
        }
        next();
    }

    /**
     * Rebuilds the folder list from MediaStore and reopens the folder that was being viewed,
     * matched by name.
     */
    private void next() {
        // The name is captured before the scan because genVideoFolderList can overwrite
        // curVideoFolder.
        String viewedFolderName = curVideoFolder == null ? null : curVideoFolder.getFolderName();
        curVideoFolder = null;
        // After the reset above, curVideoFolder is non-null here only if the scan found a folder
        // under the media cache directory.
        videoFolders = genVideoFolderList();
        ((BaseAdapter) lvVideoFloders.getAdapter()).notifyDataSetChanged();
        // Matching is by name because the scan creates new VideoFolder objects. A null
        // viewedFolderName never matches, since equals(null) is false.
        for (VideoFolder folder : videoFolders) {
            if (folder.getFolderName().equals(viewedFolderName)) {
                curVideoFolder = folder;
            }
        }
        // Still null means there was no earlier folder and no media-cache folder. In that case the
        // first folder, which holds the newest video, is shown.
        if (curVideoFolder == null) {
            if (videoFolders.size() == 0) {
                // With no videos at all, the back button is hidden and no grid is shown.
                findViewById(R.id.btn_back).setVisibility(View.GONE);
                return;
            }
            VideoFolder defaultVideoFolder = videoFolders.get(0);
            showVideoListView(defaultVideoFolder);
        } else {
            showVideoListView(curVideoFolder);
        }

    }

    private List<VideoFolder> genVideoFolderList() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] videoColumns = new String[]{MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media._ID};
        // Sorting by DATE_MODIFIED descending gives newest-first videos inside each folder. It
        // also orders folders by when their first video is met, apart from media-cache folders,
        // which are moved to the front.
        Cursor cursor = getContentResolver().query(uri, videoColumns, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
        ArrayList<VideoInFolder> videoList = new ArrayList<VideoInFolder>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                // 获取视频时长
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                // At least two path segments are needed for getFolderNameFromFullPath. For
                // example, "/sdcard/DCIM/a.mp4" splits into ["", "sdcard", "DCIM", "a.mp4"],
                // giving "DCIM", while a bare "a.mp4" is skipped.
                if (!(path == null || path.split("/").length < 2)) {
                    File file = new File(path);
                    // exists and isFile are checked before the size. Files larger than 524,288,000
                    // bytes are left out.
                    if (file.exists() && file.isFile() && file.length() <= MAX_VIDEO_SIZE) {
                        VideoInFolder vifm = new VideoInFolder(id, path, duration, name);
                        videoList.add(vifm);
                    }
                }
            }
            cursor.close();
        }

        List<VideoFolder> videoFolderList = new ArrayList<VideoFolder>();
        // Folders are keyed only by the last directory name, so /x/Camera and /y/Camera end up in
        // one VideoFolder.
        HashMap<String, VideoFolder> hashMap = new HashMap<String, VideoFolder>();
        for (VideoInFolder video : videoList) {
            String folderName = getFolderNameFromFullPath(video.getPath());
            VideoFolder videoFolder;
            if (hashMap.containsKey(folderName)) {
                videoFolder = hashMap.get(folderName);
            } else {
                videoFolder = new VideoFolder(folderName);
                hashMap.put(folderName, videoFolder);
                // This test runs only when a folder is first created, so it looks only at that
                // folder's first video.
                if (video.getPath().startsWith(StorageUtil.getMediaCacheDir().getAbsolutePath())) {
                    curVideoFolder = videoFolder;
                    videoFolderList.add(0, videoFolder);
                } else {
                    videoFolderList.add(videoFolder);
                }
            }
            videoFolder.getVideoList().add(video);
            if (createViewSelectedVideoList != null && createViewSelectedVideoList.size() > 0) {
                // indexOf and remove rely on VideoInFolder's equals.
                if (createViewSelectedVideoList.indexOf(video) != -1) {
                    video.setSelected(true);
                    curSelectedVideoList.add(video);
                    createViewSelectedVideoList.remove(video);
                }
            }
        }
        return videoFolderList;
    }

    // 检查本地缩略图
    protected String getThumbPath(int videoId){
        App.Logger.e("TekkamanBlade","videoId= "+videoId);
        ContentResolver resolve = getContentResolver();
        Cursor cursor = null;
        String[] projection = {MediaStore.Video.Thumbnails.DATA};
        String selection =MediaStore.Video.Thumbnails.VIDEO_ID+"=?";
        String[] selectionArgs = {videoId+""};
        cursor = resolve.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,projection, selection, selectionArgs, null);
        try{
            if(cursor==null){
                App.Logger.e("TekkamanBlade","查询缩略图失败");
                return null;
            }
            if(cursor.moveToNext()){
                App.Logger.e("TekkamanBlade","查询到了数据！");
                return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return null;
    }

    private void showVideoListView(final VideoFolder videoFolder) {
        // Records the folder so that next() can restore it after a resume.
        curVideoFolder = videoFolder;
        tvHeaderText.setText(videoFolder.getFolderName());
        lvVideoFloders.setVisibility(View.GONE);
        curVideoList.clear();
        // Copies the folder's list, so later changes to curVideoList do not touch the VideoFolder.
        curVideoList.addAll(videoFolder.getVideoList());
        videoAdapter.notifyDataSetChanged();
        gvVideos.setVisibility(View.VISIBLE);
        btnBackToVideoFolder.setVisibility(View.VISIBLE);
    }

    /**
     * Only switches visibility. The grid keeps its contents and nothing is rescanned.
     */
    private void showVideoFolderView() {
        btnBackToVideoFolder.setVisibility(View.GONE);
        tvHeaderText.setText(R.string.video_folder);
        gvVideos.setVisibility(View.GONE);
        lvVideoFloders.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the parent directory name, which is the second-to-last segment. Callers must pass a
     * path with at least two segments, as checked in genVideoFolderList.
     */
    private String getFolderNameFromFullPath(String fullPath) {
        String[] arr = fullPath.split("/");
        return arr[arr.length - 2];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // When the grid is showing, back returns to the folder list; otherwise it closes
                // the screen. onBackPressed follows the same rule.
                if (gvVideos.getVisibility() == View.VISIBLE) {
                    showVideoFolderView();
                } else {
                    finish();
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.ll_ok:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (gvVideos.getVisibility() == View.VISIBLE) {
            showVideoFolderView();
        } else {
            super.onBackPressed();
        }
    }

    private class VideoAdapter extends BaseAdapter {

        private AbsListView.LayoutParams itemLp;
        private int videoSize;
        /**
         * Reads the video from the tag set in getView, so a recycled cell always plays the video
         * it currently shows.
         */
        private View.OnClickListener onClickPlay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInFolder video = (VideoInFolder) v.getTag(R.integer.global_image_tag_one);
                Intent intent = new Intent(VideoSelectActivity.this, PlayVideoActivity.class);
                intent.putExtra("title", video.getName());
                intent.putExtra("url", video.getPath());

                startActivity(intent);
            }
        };

        public VideoAdapter() {
            // Three square columns fit the screen width minus two 5dp gaps. For example, a 1080px
            // screen at density 3 gives (1080 - 30) / 3 = 350px cells.
            videoSize = (App.getScreenWidth() - DensityUtil.dip2px(VideoSelectActivity.this, 5) * 2) / 3;
            itemLp = new AbsListView.LayoutParams(videoSize, videoSize);
        }

        @Override
        public int getCount() {
            return curVideoList.size();
        }

        @Override
        public Object getItem(int position) {
            return curVideoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled views reuse their ViewHolder. Only new views are inflated and given the
            // square layout params.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(VideoSelectActivity.this, R.layout.item_video_for_select, null);
                convertView.setLayoutParams(itemLp);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < curVideoList.size()) {
                VideoInFolder video = curVideoList.get(position);
                holder.ivPlay.setVisibility(View.VISIBLE);
                holder.ivPlay.setTag(R.integer.global_image_tag_one, video);
                holder.ivPlay.setOnClickListener(onClickPlay);
                // Glide decodes a frame of the local file as a bitmap and shows the default video
                // icon while loading or on failure.
                Glide.with(VideoSelectActivity.this)
                        .load(Uri.fromFile(new File(video.getPath())))
                        .asBitmap()
                        .placeholder(R.drawable.default_video_icon)
                        .error(R.drawable.default_video_icon)
                        .into(holder.ivImage);
            } else {
                // Shows a drawable resource through LoadImageUtil and hides the play icon, so this
                // cell cannot start playback.
                LoadImageUtil.loadImage(VideoSelectActivity.this, LoadImageUtil.PREFIX_DRAWABLE + R.drawable.choose_video_btn, R.drawable.default_video_icon, R.drawable.default_video_icon, holder.ivImage, false, true);
                holder.ivPlay.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView ivImage;
            public ImageView ivPlay;
        }
    }

    /**
     * One row per folder, showing its name and its video count as "N个视频".
     */
    private class VideoFolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videoFolders.size();
        }

        @Override
        public Object getItem(int position) {
            return videoFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(VideoSelectActivity.this, R.layout.item_image_folder_list, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tv_image_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads videoFolders directly, so after next() replaces the list the rows show the new
            // scan.
            VideoFolder videoFolder = videoFolders.get(position);
            holder.tvName.setText(videoFolder.getFolderName());
            holder.tvCount.setText(videoFolder.getVideoList().size() + "个视频");
            return convertView;
        }

        private class ViewHolder {
            public TextView tvName;
            public TextView tvCount;
        }
    }


}
