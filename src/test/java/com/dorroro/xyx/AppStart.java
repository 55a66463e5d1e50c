/*
 * Walks a launcher start in Robolectric through every activity the app opens in turn and prints
 * the screen it ends on. The stub back end is started first, so the app's requests have something
 * to answer them. After each activity is built, the main looper is idled for two seconds so that
 * delayed work can run and open the next activity. Each activity started with an explicit
 * component is built from its class name, and the services it asked for are run. The loop stops
 * when nothing more is started. The visible view tree is then walked and its non-empty texts are
 * printed.
 */
package com.dorroro.xyx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorroro.xyx.activity.AppStartActivity;
import com.dorroro.xyx.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the replacement back end on loopback, then AppStartActivity as the launcher starts it; follows each
 * activity the app starts and prints the screen it lands on (activity name and the texts of the visible views).
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServer.startOnce();
        Activity activity = Robolectric.buildActivity(AppStartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        // An intent with no component cannot be mapped to a class, so the walk stops there too.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = (Activity) Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Services that the new activity started are created here; otherwise their work would
            // never run under Robolectric.
            TestSupport.runStartedServices();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        StringBuilder screen = new StringBuilder(activity.getClass().getName()).append('\n');
        texts(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only text views with non-empty text are printed, each indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
}
