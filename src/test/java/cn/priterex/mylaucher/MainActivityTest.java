/*
 * Drives the whole launcher through Robolectric. It builds MainActivity, runs the main looper and
 * checks the home clock and date, the landscape request, the shortcut that opens one fixed
 * package, and the particle view across pause and resize. It also checks the second page's app
 * grid. Helpers fake installed packages in the shadow PackageManager and read started intents and
 * toasts from shadows. A test that needs packages in the grid must install them before start(),
 * because the fragment reads the package list once when its view is created.
 */
package cn.priterex.mylaucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are attached and measured.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due, such as posted layout or the first
        // clock update; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A label set through nonLocalizedLabel lets loadLabel return it without resources. launchable
     * adds an activity with a MAIN/LAUNCHER filter so a launch lookup can find the package. system
     * sets FLAG_SYSTEM so the grid drops the package.
     */
    private static void install(String packageName, String label, boolean launchable, boolean system) throws Exception {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        var packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(packageInfo);
        if (launchable) {
            // Any class name works here, since only the component plus its filter is registered.
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packageManager.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(main, filter);
        }
    }

    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertFormattedNow(String pattern, CharSequence shown, long before) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE);
        String text = shown.toString();
        // The start time and the current time are both accepted, so a minute or day rollover
        // mid-test still passes: a start at 12:59:59.9 checked at 13:00:00.1 allows "12:59" or
        // "13:00".
        assertTrue(text, text.equals(format.format(new Date(before))) || text.equals(format.format(new Date())));
    }

    @Test
    public void startsOnHomePageInLandscapeWithTickingClock() {
        long before = System.currentTimeMillis();
        MainActivity activity = start();
        idle();
        TextView time = activity.findViewById(R.id.tv_time);
        TextView date = activity.findViewById(R.id.tv_date);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        assertFormattedNow("HH:mm", time.getText(), before);
        assertFormattedNow("MM月dd日 EEEE", date.getText(), before);

        // Clearing the text first proves that a repeating update rewrote it, not the initial set;
        // idleFor moves the looper clock one second and runs what falls due.
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFormattedNow("HH:mm", time.getText(), before);
    }

    @Test
    public void shortcutOpensInstalledAppOrTellsItIsMissing() throws Exception {
        MainActivity activity = start();
        View shortcut = activity.findViewById(R.id.floating_image);

        shortcut.performClick();
        assertEquals("未安装好学多思", ShadowToast.getTextOfLatestToast());

        install("com.jxw.launcher", "std", true, false);
        shortcut.performClick();
        Intent started = nextStartedActivity();
        assertEquals("com.jxw.launcher", started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Records every dot that a draw makes, as {x, y}. */
    private static List<float[]> drawnDots(View view) {
        List<float[]> dots = new ArrayList<>();
        // Only drawPoint is captured, in draw order, and callers compare dots by index across
        // draws.
        view.draw(new Canvas() {
            @Override
            public void drawPoint(float x, float y, Paint paint) {
                dots.add(new float[] {x, y});
            }
        });
        return dots;
    }

    private static void assertInside(List<float[]> dots, int width, int height, float margin) {
        // Each draw must make exactly 80 dots, and margin allows for overshoot past an edge.
        assertEquals(80, dots.size());
        for (float[] dot : dots) {
            assertTrue(dot[0] >= -margin && dot[0] <= width + margin);
            assertTrue(dot[1] >= -margin && dot[1] <= height + margin);
        }
    }

    @Test
    public void particlesDriftWhileResumedStopOnPauseAndRescatterOnResize() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        View particles = controller.get().findViewById(R.id.particle_view);
        int width = particles.getWidth();
        int height = particles.getHeight();
        assertTrue(width > 0 && height > 0);

        // A dot moves under 2 px a frame and may step that far past an edge before it turns.
        List<float[]> first = drawnDots(particles);
        assertInside(first, width, height, 2);
        // Real time passes while the looper is not idled, and the check needs only the first dot's
        // x to change.
        Thread.sleep(300);
        List<float[]> later = drawnDots(particles);
        assertInside(later, width, height, 2);
        assertNotEquals(first.get(0)[0], later.get(0)[0], 0f);

        controller.pause();
        // The short sleep lets a frame already in progress finish, so the two snapshots that
        // follow must match at every index.
        Thread.sleep(100);
        List<float[]> paused = drawnDots(particles);
        Thread.sleep(200);
        List<float[]> stillPaused = drawnDots(particles);
        for (int i = 0; i < paused.size(); i++) {
            assertEquals(paused.get(i)[0], stillPaused.get(i)[0], 0f);
        }

        // A margin of zero means every dot must already lie inside the half-size bounds on the
        // first draw after the new layout.
        particles.layout(0, 0, width / 2, height / 2);
        assertInside(drawnDots(particles), width / 2, height / 2, 0);
    }

    @Test
    public void secondPageListsUserAppsAndOpensThem() throws Exception {
        // One launchable user app, one user app with no launcher activity and one launchable
        // system app, installed before start() so the fragment sees them.
        install("com.example.notes", "Notes", true, false);
        install("com.example.quiet", "Quiet", false, false);
        install("com.example.system", "SystemApp", true, true);
        MainActivity activity = start();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // Jumping to page 1 without smooth scrolling, then idling, lets ViewPager2 create the
        // fragment and lay out its grid.
        pager.setCurrentItem(1, false);
        idle();

        GridView grid = activity.findViewById(R.id.app_grid);
        List<String> names = new ArrayList<>();
        // Only the cells the grid has laid out are read, which covers these few packages.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Notes") && names.contains("Quiet"));
        assertFalse(names.contains("SystemApp"));

        int notes = names.indexOf("Notes");
        // The id argument repeats the position, and performItemClick calls the fragment's
        // listener.
        grid.performItemClick(grid.getChildAt(notes), notes, notes);
        assertEquals("com.example.notes", nextStartedActivity().getComponent().getPackageName());

        int quiet = names.indexOf("Quiet");
        grid.performItemClick(grid.getChildAt(quiet), quiet, quiet);
        // Quiet has no launcher activity, so opening it fails and a toast is shown instead of an
        // activity starting.
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
    }
}
