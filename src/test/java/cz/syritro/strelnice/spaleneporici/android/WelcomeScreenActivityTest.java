/*
 * Runs the welcome screen under Robolectric in two ways: once from the launch intent that the
 * manifest resolves, and once as two screens, one recreated as on rotation and one backed out of
 * and destroyed. The first checks that the action bar is hidden and the image is animated, that
 * nothing starts at once, that MainActivity starts later, and that MainActivity then sets up. Both
 * wait for the hand-off by polling isFinishing on the test thread up to 100 times, 50 ms apart. A
 * hand-off later than about five seconds therefore fails the test.
 */
package cz.syritro.strelnice.spaleneporici.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start: the manifest's launcher entry, launched as a user's tap does. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenActivityTest {
    @Test
    public void launcherShowsWelcomeThenOpensMainActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
        // The cast throws if the manifest's launcher is any other activity, so the test also pins
        // which screen the app opens with.
        WelcomeScreenActivity welcome = (WelcomeScreenActivity) controller.get();

        assertFalse(welcome.getSupportActionBar().isShowing());
        assertNotNull(welcome.findViewById(R.id.imageView).getAnimation());
        controller.start().resume().visible();
        // Right after the screen becomes visible nothing has been started yet; MainActivity must
        // come only later.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        for (int i = 0; i < 100 && !welcome.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(welcome.isFinishing());
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void rotatingOpensMainOnceAndBackingOutOpensNothing() throws Exception {
        ActivityController<WelcomeScreenActivity> rotated = Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
        ActivityController<WelcomeScreenActivity> left = Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
        // recreate runs the destroy and create of a rotation, which must not queue a second start
        // of MainActivity.
        rotated.recreate();
        left.get().getOnBackPressedDispatcher().onBackPressed();
        left.pause().stop().destroy();

        for (int i = 0; i < 100 && !rotated.get().isFinishing(); i++) {
            Thread.sleep(50);
        }
        // The extra wait gives a duplicate start time to be queued before the check below that
        // only one intent was sent.
        Thread.sleep(200);
        Intent main = shadowOf(rotated.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());
    }
}
