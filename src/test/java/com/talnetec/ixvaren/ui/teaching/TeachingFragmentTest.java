package com.talnetec.ixvaren.ui.teaching;

import android.content.ContentValues;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.data.TCourseMessageGroupDao;
import com.talnetec.ixvaren.local.data.TSpaceDao;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.server.BackendServer;
import com.talnetec.ixvaren.ui.teaching.event.AddSpaceEvent1;
import com.talnetec.ixvaren.ui.teaching.event.UpdateNewTechingMessageCount;
import com.talnetec.ixvaren.ui.teaching.model.TSpace1;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talnetec.ixvaren.ui.teaching.TeachingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeachingFragmentTest {

    private static final Gson gson = new Gson();

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    @Before
    public void setUp() {
        TeachingTests.login();
        TSpaceDao.getInstance().clear();
        TCourseMessageGroupDao.getInstance().delete(null, null);
    }

    private TeachingActivity open() throws Exception {
        final TeachingActivity a = Robolectric.buildActivity(TeachingActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.prompt_view).getVisibility() == View.GONE);
        return a;
    }

    private static List<String> tabs(TeachingActivity a) {
        TabLayout tabLayout = (TabLayout) a.findViewById(R.id.tablayout_space);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    private static List<Long> ids(List<TSpace1> spaces) {
        List<Long> ids = new ArrayList<>();
        for (TSpace1 s : spaces) {
            ids.add(s.getId());
        }
        return ids;
    }

    private static TSpace1 space(long id, String name, int sortIndex) {
        return gson.fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"sortIndex\":" + sortIndex
                + ",\"hasAdded\":true}", TSpace1.class);
    }

    @Test
    public void activityHidesSearchModuleAndHeaderSearchOpensSearch() throws Exception {
        TeachingActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.teaching_search_module).getVisibility());
        a.findViewById(R.id.tv_header_right).performClick();
        assertEquals(SearchTeachingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLoadWatchesLockedAndFirstShownSpacesSortedAndStoresAll() throws Exception {
        TeachingActivity a = open();
        assertEquals(Arrays.asList("思想道德修养", "高等数学", "大学英语", "大学物理"), tabs(a));
        assertNotNull(com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference.getToken());
        assertEquals(Arrays.asList(6L, 1L, 2L, 4L), ids(TSpaceDao.getInstance().getAddedTspaces()));
        assertEquals(6, TSpaceDao.getInstance().getAllTSpace().size());
    }

    @Test
    public void laterLoadMergesStoredWatchedSpacesWithServerList() throws Exception {
        // 3 is studied but neither locked nor first shown; 9 is no longer studied
        TSpaceDao.getInstance().insertOrUpdatetspaces(Arrays.asList(space(3, "线性代数", 3), space(9, "旧课", 9)));
        TeachingActivity a = open();
        assertEquals(Arrays.asList("思想道德修养", "高等数学", "大学英语", "线性代数", "大学物理"), tabs(a));
        assertEquals(Arrays.asList(6L, 1L, 2L, 3L, 4L), ids(TSpaceDao.getInstance().getAddedTspaces()));
        assertEquals(6, TSpaceDao.getInstance().getAllTSpace().size());
    }

    @Test
    public void badgeShowsStoredUnreadCountAndFollowsUpdates() throws Exception {
        for (int i = 0; i < 2; i++) {
            ContentValues cv = new ContentValues();
            cv.put(TCourseMessageGroupDao.UNREAD_COUNT, 60);
            TCourseMessageGroupDao.getInstance().insert(cv);
        }
        TextView badge = (TextView) open().findViewById(R.id.tv_new_msg_count);
        assertEquals("99+", badge.getText().toString());
        EventBus.getDefault().post(new UpdateNewTechingMessageCount(-100));
        assertEquals("20", badge.getText().toString());
        EventBus.getDefault().post(new UpdateNewTechingMessageCount(-20));
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void addSpaceEventAddsNewSpaceOnce() throws Exception {
        TeachingActivity a = open();
        EventBus.getDefault().post(new AddSpaceEvent1(space(7, "概率论", 7)));
        EventBus.getDefault().post(new AddSpaceEvent1(space(7, "概率论", 7)));
        assertEquals(Arrays.asList("思想道德修养", "高等数学", "大学英语", "大学物理", "概率论"), tabs(a));
    }

    @Test
    public void failedFirstLoadOffersReload() throws Exception {
        App.cacheAuthInfo(new Auth("expired", App.getCurrentUser()), false);
        final TeachingActivity a = Robolectric.buildActivity(TeachingActivity.class).setup().get();
        final View prompt = a.findViewById(R.id.prompt_view);
        waitFor(() -> TeachingTests.showsReload(prompt));
        TeachingTests.login();
        prompt.performClick();
        waitFor(() -> prompt.getVisibility() == View.GONE);
        assertEquals(4, tabs(a).size());
    }
}
