/*
 * Robolectric tests of TeachingActivity against the local backend. They cover the space tabs, the
 * storing of spaces in TSpaceDao, the unread-message badge and the EventBus events the screen
 * follows. setUp logs in and empties the space and message group stores, so each load starts from
 * what the test itself inserts. Tab titles are read back as one space-separated string by tabs(),
 * and expected spaces are built by space().
 */
package com.talnetec.ixvaren.ui.teaching;

import android.content.ContentValues;
import android.os.Looper;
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
import com.talnetec.ixvaren.ui.teaching.event.AddSpaceEvent;
import com.talnetec.ixvaren.ui.teaching.event.UpdateNewTechingMessageCount;
import com.talnetec.ixvaren.ui.teaching.model.TSpace;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeachingFragmentTest {

    /**
     * Builds TSpace test values from short JSON strings.
     */
    private static final Gson gson = new Gson();

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    @Before
    public void setUp() {
        // Logs in first, then clears stored spaces and message groups, so watched spaces or unread
        // counts left by one test never merge into the next test's load.
        TeachingTests.login();
        TSpaceDao.getInstance().clear();
        // Called with null selection and null arguments to empty the message group table; the
        // badge test relies on counting only the rows it inserts.
        TCourseMessageGroupDao.getInstance().delete(null, null);
    }

    private static TeachingActivity open() {
        return Robolectric.buildActivity(TeachingActivity.class).setup().get();
    }

    private static String tabs(TeachingActivity a) {
        // Joins each tab title with a trailing space and trims the end. For tabs A and B, "A B "
        // becomes "A B"; with no tabs the result is "".
        TabLayout t = (TabLayout) a.findViewById(R.id.tablayout_space);
        String titles = "";
        for (int i = 0; i < t.getTabCount(); i++) {
            titles += t.getTabAt(i).getText() + " ";
        }
        return titles.trim();
    }

    /** A watched space, equal to any space of that id. */
    private static TSpace space(long id) {
        // Gson accepts the unquoted keys and single quotes here. For id 3 this parses
        // {id:3,name:'课3',sortIndex:3,hasAdded:true}, so sortIndex always equals the id.
        return gson.fromJson("{id:" + id + ",name:'课" + id + "',sortIndex:" + id + ",hasAdded:true}", TSpace.class);
    }

    @Test
    public void activityHidesSearchModuleAndHeaderSearchOpensSearch() {
        TeachingActivity a = open();
        // The search module is hidden inside this activity; search is reached through the header
        // button instead, checked via the next started intent.
        assertEquals(View.GONE, a.findViewById(R.id.teaching_search_module).getVisibility());
        a.findViewById(R.id.tv_header_right).performClick();
        assertEquals(SearchTeachingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLoadWatchesLockedAndFirstShownSpacesSortedAndStoresAll() {
        TeachingActivity a = open();
        // The four watched spaces show as tabs in the order stored below: 6, 1, 2, 4.
        assertEquals("思想道德修养 高等数学 大学英语 大学物理", tabs(a));
        assertNotNull(TeachingPreference.getToken());
        // The stored watched list matches the tab order, with space 6 first.
        assertEquals(Arrays.asList(space(6), space(1), space(2), space(4)), TSpaceDao.getInstance().getAddedTspaces());
        // All six spaces from the server are stored, watched or not.
        assertEquals(6, TSpaceDao.getInstance().getAllTSpace().size());
    }

    @Test
    public void laterLoadMergesStoredWatchedSpacesWithServerList() {
        // 3 is studied but neither locked nor first shown; 9 is no longer studied
        TSpaceDao.getInstance().insertOrUpdatetspaces(Arrays.asList(space(3), space(9)));
        // Stored space 3 takes its place among the watched spaces and gains a tab. Space 9, absent
        // from the server list, is dropped, so the store still holds six spaces.
        TeachingActivity a = open();
        assertEquals("思想道德修养 高等数学 大学英语 线性代数 大学物理", tabs(a));
        assertEquals(Arrays.asList(space(6), space(1), space(2), space(3), space(4)),
                TSpaceDao.getInstance().getAddedTspaces());
        assertEquals(6, TSpaceDao.getInstance().getAllTSpace().size());
    }

    @Test
    public void badgeShowsStoredUnreadCountAndFollowsUpdates() {
        // Two groups of 60 unread messages each give a stored total of 120.
        for (int i = 0; i < 2; i++) {
            ContentValues cv = new ContentValues();
            cv.put(TCourseMessageGroupDao.UNREAD_COUNT, 60);
            TCourseMessageGroupDao.getInstance().insert(cv);
        }
        TextView badge = (TextView) open().findViewById(R.id.tv_new_msg_count);
        // Any count above 99 is shown as "99+", here 120.
        assertEquals("99+", badge.getText().toString());
        EventBus.getDefault().post(new UpdateNewTechingMessageCount(-100));
        // Subtracting 100 from 120 leaves 20, shown as is.
        assertEquals("20", badge.getText().toString());
        EventBus.getDefault().post(new UpdateNewTechingMessageCount(-20));
        // Subtracting another 20 reaches zero, and the badge becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void addSpaceEventAddsNewSpaceOnce() {
        TeachingActivity a = open();
        // Posting the same new space twice adds one tab only, appended after the loaded ones.
        EventBus.getDefault().post(new AddSpaceEvent(space(7)));
        EventBus.getDefault().post(new AddSpaceEvent(space(7)));
        assertEquals("思想道德修养 高等数学 大学英语 大学物理 课7", tabs(a));
    }

    @Test
    public void failedFirstLoadOffersReload() {
        // Keeps the current user but caches an expired token, so the first load fails and no tabs
        // appear.
        App.cacheAuthInfo(new Auth("expired", App.getCurrentUser()), false);
        TeachingActivity a = open();
        View prompt = a.findViewById(R.id.prompt_view);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("", tabs(a));
        // Logs in again before the click so the reload succeeds; idling then delivers its result.
        TeachingTests.login();
        prompt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals("思想道德修养 高等数学 大学英语 大学物理", tabs(a));
    }
}
