/*
 * Follows a logged-out launch from MainActivity through WelcomeActivity to a shown LoginActivity.
 * Each screen's start intent is read and used to build the next one.
 */
package com.talnetec.ixvaren.ui;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchPathTest {

    @Test
    public void loggedOutLaunchLeadsThroughWelcomeToLogin() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher intent makes MainActivity start WelcomeActivity and finish itself.
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Built with the intent MainActivity started, as the system would.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The login button is visible, so the login screen was fully set up.
        assertTrue(login.findViewById(com.talnetec.ixvaren.R.id.btn_login).isShown());
    }
}
