/*
 * Robolectric tests of the teacher space screen, run against the local backend. Before each test
 * the app logs in and the teaching token is stored again. Each test then hosts the fragment in a
 * bare FragmentActivity through open() and idles the main looper so loaded data reaches the views.
 * The tests check the teacher header, the tab fragments kept under the child fragment manager, the
 * reload prompt after a failed load, and the state after the activity is recreated.
 */
package com.talnetec.ixvaren.ui.teaching;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.server.BackendServer;
import com.talnetec.ixvaren.ui.teaching.biz.TeachingBiz;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;
import com.talnetec.ixvaren.ui.teaching.teacher.TabFragmentDiscuss;
import com.talnetec.ixvaren.ui.teaching.teacher.TabFragmentMaterial;
import com.talnetec.ixvaren.ui.teaching.teacher.TeacherSpaceFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherSpaceFragmentTest {

    @BeforeClass
    public static void startServer() {
        // Runs once per class, before any login, because the logins below read users from this
        // server and get tokens from it.
        BackendServer.ensureStarted();
    }

    @Before
    public void setUp() throws Exception {
        // A fresh login before each test means the failure test, which stores an "expired" token,
        // cannot affect the tests after it.
        teachingLogin();
    }

    /** The teaching token comes from the teaching login, as TeachingFragment gets it */
    private static void teachingLogin() throws Exception {
        TeachingTests.login();
        // Logs in to the teaching service synchronously and saves its token. Saving "expired"
        // instead makes the fragment's load fail, so the fragment's requests read this stored
        // value.
        TeachingPreference.saveToken(TeachingBiz.login().getToken());
    }

    /**
     * Holds the controller of the host opened last, so the recreation test can call recreate() on
     * it; each open() replaces it.
     */
    private static ActivityController<FragmentActivity> host;

    private static TeacherSpaceFragment open(long teacherId) {
        // setup() takes the activity through create, start and resume before the fragment is added
        // to it.
        FragmentActivity a = (host = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        TeacherSpaceFragment f = new TeacherSpaceFragment();
        Bundle args = new Bundle();
        args.putLong("tteacher_id", teacherId);
        f.setArguments(args);
        // commitNow attaches the fragment synchronously, as the activity's content, so its view
        // exists when this returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The AsyncTask executor set by the login runs background work at once, but results arrive
        // on the main looper; idling here shows the teacher before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private static String text(Fragment tab) {
        // Reads the tab's tv_tab_content text. The tab must already have its view, otherwise
        // getView() returns null.
        return ((TextView) tab.getView().findViewById(R.id.tv_tab_content)).getText().toString();
    }

    @Test
    public void loadsTeacherAndSwitchesTabsKeepingEachFragment() {
        TeacherSpaceFragment f = open(2001);
        assertEquals(View.GONE, f.findViewById(R.id.prompt_view).getVisibility());
        assertEquals("王老师", ((TextView) f.findViewById(R.id.tv_teacher_name)).getText().toString());
        assertEquals("计算机学院", ((TextView) f.findViewById(R.id.tv_teacher_college)).getText().toString());
        ImageView type = (ImageView) f.findViewById(R.id.iv_user_type);
        // ImageView has no getter for a resource id, so the Robolectric shadow of its drawable
        // supplies the id it was created from.
        assertEquals(R.drawable.icon_user_type_teacher, shadowOf(type.getDrawable()).getCreatedFromResId());

        RadioGroup tabs = (RadioGroup) f.findViewById(R.id.rp_tabs);
        // The material tab is checked by default, and its fragment is the first and only child.
        assertEquals(R.id.rb_material, tabs.getCheckedRadioButtonId());
        Fragment material = f.getChildFragmentManager().getFragments().get(0);
        assertTrue(material instanceof TabFragmentMaterial);
        assertTrue(text(material).contains("数据结构"));

        // Switching tabs adds a second child fragment and only hides the first, so the child list
        // grows to two.
        tabs.check(R.id.rb_discuss);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> added = f.getChildFragmentManager().getFragments();
        assertEquals(2, added.size());
        assertTrue(added.get(1) instanceof TabFragmentDiscuss);
        assertTrue(text(added.get(1)).contains("已关注"));
        assertTrue(material.isHidden());

        tabs.check(R.id.rb_material);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows that going back reuses the first material instance instead of creating
        // a new one.
        assertSame(material, f.getChildFragmentManager().getFragments().get(0));
        assertFalse(material.isHidden());
        assertTrue(added.get(1).isHidden());
    }

    @Test
    public void failureShowsReloadPromptThatReloads() throws Exception {
        // A stale token makes the first load fail, so the prompt shows and no tab gets checked.
        TeachingPreference.saveToken("expired");
        TeacherSpaceFragment f = open(2001);
        View prompt = f.findViewById(R.id.prompt_view);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // getCheckedRadioButtonId returns -1 when no button is checked, so no tab fragment was
        // made.
        assertEquals(-1, ((RadioGroup) f.findViewById(R.id.rp_tabs)).getCheckedRadioButtonId());
        // A valid token is restored before the click, so the reload the prompt triggers can
        // succeed.
        teachingLogin();
        prompt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(R.id.rb_material, ((RadioGroup) f.findViewById(R.id.rp_tabs)).getCheckedRadioButtonId());
    }

    @Test
    public void recreatedScreenRebuildsOneTabWithData() {
        open(2001);
        // recreate() destroys the activity and builds a new one; the fragment manager restores the
        // fragment from saved state.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found again through the new activity, because the instance returned by
        // open() belongs to the destroyed one.
        List<Fragment> tabs = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().getFragments();
        // Exactly one child means the restored tab is not joined by a second fresh copy, and it
        // still shows loaded data.
        assertEquals(1, tabs.size());
        assertTrue(text(tabs.get(0)).contains("数据结构"));
    }
}
