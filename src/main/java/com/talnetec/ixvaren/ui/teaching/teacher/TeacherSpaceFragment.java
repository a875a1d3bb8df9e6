/*
 * Shows a teacher's space: a header with avatar, name, college and type icon, and three tabs
 * (material, profile, discussion) whose child fragments are swapped in one container. On activity
 * creation, init reads the teacher id, wires the views and the reload prompt, removes child
 * fragments the system restored, and starts loadTeacherDetail. That background task fills the
 * shared fields teacher, courses and followStatus. On success it checks the material tab, which
 * fires the tab listener to create, cache and show the first child with that data. Later tab
 * changes hide the current child and then show the cached target or create it, keyed by radio
 * button id.
 */
package com.talnetec.ixvaren.ui.teaching.teacher;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.view.RoundImageView;
import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.android.view.loadingview.impl.LoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.teaching.BaseTeachingChannelFragment;
import com.talnetec.ixvaren.ui.teaching.biz.TeachingBiz;
import com.talnetec.ixvaren.ui.teaching.model.TCourse;
import com.talnetec.ixvaren.ui.teaching.model.TUser;
import com.talnetec.ixvaren.ui.teaching.model.TeacherTab;

import java.util.HashMap;
import java.util.List;

/**
 * 教师空间。
 */
@SuppressLint("UseSparseArrays")
public class TeacherSpaceFragment extends BaseTeachingChannelFragment {

    // 教师id
    private long teacherId;

    // 当前加载的tab的id
    private int currentTabId;

    // 缓存tab的meta数据，避免每次都去new
    private HashMap<Integer, TeacherTab> teacherTabsCache;

    // 缓存tab的fragment，避免每次都去new
    private HashMap<Integer, BaseTeacherTabFragment> tabFragmentCache = new HashMap<Integer, BaseTeacherTabFragment>();

    // 当前查看的教师学生的详情
    private TUser teacher;

    // 当前教师的所有课程
    private List<TCourse> courses;

    // 老师头像
    private ImageView ivTeacherAvatar;

    // 老师姓名
    private TextView tvTeacherName;

    // 学院
    private TextView tvTeacherCollege;

    // 教师类型图标
    private ImageView ivUserType;

    // tab栏
    private RadioGroup rpTabs;

    // 情景提示条
    private LoadingView promptView;

    /**
     * Handle to the most recent load, kept so onDestroy can cancel it; every call to
     * loadTeacherDetail, including each reload from the prompt, replaces it with a new task.
     */
    private BizDataAsyncTask<Void> loadTeacherDetailTask;

    // 当前的关注状态
    private int followStatus;

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_teacher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs on every activity creation, so after a rebuild the header and tabs are loaded
        // from the server again.
        init();
    }

    /**
     * Order matters here: the tab meta map and the removal of restored children must be in place
     * before loadTeacherDetail, because its success checks a tab and so reads both caches.
     */
    private void init() {
        // 当前教师id
        teacherId = getArguments().getLong("tteacher_id");

        // 获得相关控件
        promptView = (LoadingView) findViewById(R.id.prompt_view);
        // The layout holds a RoundImageView here; it is kept through the ImageView type because
        // only image loading is done on it.
        ivTeacherAvatar = (RoundImageView) findViewById(R.id.iv_teacher_avatar);
        tvTeacherName = (TextView) findViewById(R.id.tv_teacher_name);
        tvTeacherCollege = (TextView) findViewById(R.id.tv_teacher_college);
        ivUserType = (ImageView) findViewById(R.id.iv_user_type);

        // 情景提示条点击重新加载
        promptView.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                // 无论是材料、简介还是论坛，都需要请求基础信息，即获取当前老师的详情和所有课程的列表
                loadTeacherDetail();
            }
        });

        // 缓存每个TAB的meta数据
        teacherTabsCache = new HashMap<Integer, TeacherTab>();
        // Keys are the radio button ids, so the checkedId from the listener indexes this map
        // directly; each entry pairs the teacher id with the child fragment class to instantiate.
        teacherTabsCache.put(R.id.rb_material, new TeacherTab(teacherId, TabFragmentMaterial.class));
        teacherTabsCache.put(R.id.rb_profile, new TeacherTab(teacherId, TabFragmentProfile.class));
        teacherTabsCache.put(R.id.rb_discuss, new TeacherTab(teacherId, TabFragmentDiscuss.class));

        rpTabs = (RadioGroup) findViewById(R.id.rp_tabs);

        // 重建时系统恢复的tab fragment没有数据，也不在缓存里：移除，由加载结果重新创建
        if (getChildFragmentManager().getFragments() != null) {
            // commitNow runs the removal synchronously, so the stale children are gone before any
            // tab transaction below adds fresh ones to the same container.
            FragmentTransaction restored = getChildFragmentManager().beginTransaction();
            for (Fragment tab : getChildFragmentManager().getFragments()) {
                if (tab != null) restored.remove(tab);
            }
            restored.commitNow();
        }

        // This single listener drives all tab switching; it fires when a successful load checks
        // the material tab and on each user tap.
        rpTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If creating the child by reflection fails, the exception is logged, the
                // transaction is never committed and currentTabId keeps the old tab.
                try {
                    // currentTabId is 0 only until the first tab is shown, since Android resource
                    // ids are nonzero; in that branch the new child is added without hiding
                    // anything.
                    FragmentTransaction transaction = getChildFragmentManager()
                            .beginTransaction();

                    // 第一次加载
                    if (currentTabId == 0) {

                        // tab子fragment
                        BaseTeacherTabFragment teacherTabFragment = (BaseTeacherTabFragment) teacherTabsCache.get(checkedId)
                                .getFragmentClass().newInstance();

                        // Follow status is handed over only when a child is created, so a cached
                        // child keeps the value it got then; teacher, courses and the tab group
                        // are set again on every switch to it.
                        setFragmentData(teacherTabFragment);
                        teacherTabFragment.setFollowStatus(followStatus);

                        // 缓存fragment
                        tabFragmentCache.put(checkedId, teacherTabFragment);

                        // 当前的tab id
                        currentTabId = checkedId;

                        transaction.add(R.id.ll_teacher_tabs_container, teacherTabFragment);
                        // commitAllowingStateLoss lets the switch go through even if the load
                        // finishes after the host saved its state; such a change may be lost on
                        // restore.
                        transaction.commitAllowingStateLoss();
                    } else {
                        // 1、从cache中取出即将要隐藏的fragment。
                        // 2、从cache中取出将要显示的fragment。
                        BaseTeacherTabFragment clossFragment = tabFragmentCache.get(currentTabId);
                        // Example: material is shown and the user taps profile; target is null, so
                        // a profile child is created, material is hidden and profile is added.
                        // Tapping material again finds it cached, hides profile and shows material
                        // without recreating it.
                        BaseTeacherTabFragment targetFragment = tabFragmentCache.get(checkedId);

                        // 如果缓存中没有，需要新建一个并显示。如果有，只需要把它显示出来即可。
                        if (targetFragment == null) {
                            // tab子fragment
                            BaseTeacherTabFragment teacherTabFragment = (BaseTeacherTabFragment) teacherTabsCache.get(checkedId)
                                    .getFragmentClass().newInstance();

                            setFragmentData(teacherTabFragment);
                            teacherTabFragment.setFollowStatus(followStatus);

                            // 缓存fragment
                            tabFragmentCache.put(checkedId, teacherTabFragment);

                            // 当前的tab id
                            currentTabId = checkedId;

                            transaction.hide(clossFragment);// 关闭之前的（这个也是first fragment）

                            transaction.add(R.id.ll_teacher_tabs_container, teacherTabFragment);
                            transaction.commitAllowingStateLoss();
                        } else {
                            // The cached child receives the current teacher and courses again, so
                            // data from a later load reaches it when it is shown again.
                            setFragmentData(targetFragment);

                            transaction.hide(clossFragment);// 关闭之前的（这个也是first fragment）
                            transaction.show(targetFragment);// 显示将要打开的（这个也是second fragment）
                            transaction.commitAllowingStateLoss();
                        }

                        // 当前的tab id
                        currentTabId = checkedId;
                    }
                } catch (java.lang.InstantiationException e) { // qualified: Fragment.InstantiationException shadows it here
                    App.Logger.e("TeacherSpaceFragment", "", e);
                } catch (IllegalAccessException e) {
                    App.Logger.e("TeacherSpaceFragment", "", e);
                }
            }

            /**
             * 统一设置fragment所要显示的内容
             */
            private void setFragmentData(BaseTeacherTabFragment teacherTabFragment) {
                teacherTabFragment.setTeacher(teacher);
                teacherTabFragment.setCourses(courses);
                teacherTabFragment.setRpTabs(rpTabs);
            }
        });

        // Initial load; the tab container stays empty until it succeeds and checks the material
        // tab.
        loadTeacherDetail();
    }

    /**
     * 加载老师的详情以及所有有关老师的课程
     */
    private void loadTeacherDetail() {
        // doExecute runs off the UI thread and only writes fields; all view updates wait for the
        // UI-thread callbacks below.
        loadTeacherDetailTask = new BizDataAsyncTask<Void>() {

            @Override
            protected void onPreExecute() {
                promptView.showForLoading();
            }

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                // 老师的详情
                teacher = TeachingBiz.getUserDetail(teacherId);

                // 老师的课程列表
                courses = TeachingBiz.getCourseListByTeacherId(teacherId);

                // 当前的关注状态
                followStatus = TeachingBiz.getFollowStatus(teacherId, App.getCurrentUser().getId());

                return null;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                // On failure the prompt shows its error state, and its reload callback restarts
                // the whole load.
                if (!success) {
                    promptView.showForError();
                } else {
                    promptView.hide();
                }
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                // Checking the tab fires the tab listener, which builds the first child from the
                // teacher, courses and followStatus just written by doExecute.
                rpTabs.check(R.id.rb_material); // 切换到材料tab

                // The large avatar URL comes from the loaded teacher, and the same default
                // drawable is passed for both fallback slots.
                LoadImageUtil.loadImage(getActivity(),
                        teacher.getLargeAvatar(),
                        R.drawable.default_avatar_in_teacher,
                        R.drawable.default_avatar_in_teacher,
                        ivTeacherAvatar);

                tvTeacherName.setText(teacher.getName());
                tvTeacherCollege.setText(teacher.getCollege());

                if (teacher.needShowUserTypeIcon()) {
                    ivUserType.setVisibility(View.VISIBLE);
                    ivUserType.setImageResource(teacher.getUserTypeIcon());
                } else {
                    // GONE rather than INVISIBLE, so a hidden type icon takes no space in the
                    // header.
                    ivUserType.setVisibility(View.GONE);
                }
            }
        };

        loadTeacherDetailTask.execute();
    }

    @Override
    public void onDestroy() {
        // Null only if no load was started; otherwise the latest load is cancelled, with
        // interruption of its worker requested.
        if (loadTeacherDetailTask != null) {
            loadTeacherDetailTask.cancel(true);
        }
        super.onDestroy();
    }
}
