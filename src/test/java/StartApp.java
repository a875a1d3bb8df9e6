/*
 * Runs the app under Robolectric from a launcher intent. It starts the backend, builds
 * MainActivity, then follows each activity started by the current one for up to ten hops, building
 * each and draining the main looper. Finally it prints the last activity's name and walks its
 * visible views, printing texts and edit-field hints.
 */
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnetec.ixvaren.server.BackendServer;
import com.talnetec.ixvaren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The README's start: backend up, MainActivity launched as the launcher does, started activities followed,
 * the texts of the screen that shows printed. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.ensureStarted();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.talnetec.ixvaren", MainActivity.class.getName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The loop stops when nothing was started; the ten-hop limit ends chains of activities
        // that keep starting each other.
        for (int i = 0; i < 10 && (intent = shadowOf(activity).getNextStartedActivity()) != null; i++) {
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println(activity.getClass().getSimpleName() + " -> " + next.getSimpleName());
            activity = Robolectric.buildActivity(next, intent).setup().get();
            // Idling runs posted tasks, so an activity they start is found on the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks ancestors, so hidden views and whole hidden branches are skipped.
        if (!view.isShown()) {
            return;
        }
        // EditText is checked first because it is also a TextView; its hint is printed in
        // brackets.
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
