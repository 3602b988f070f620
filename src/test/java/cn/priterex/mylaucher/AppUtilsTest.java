/*
 * Checks every AppUtils shortcut in one table-driven Robolectric test, where each Case pairs a
 * call on a Context with the intent it must start and the toast it must show on failure. The first
 * loop leaves activity checking off, so every intent is recorded as started and its fields can be
 * compared. The second loop turns checking on with no handlers installed, so each call must start
 * nothing and show its toast instead. The second loop depends on the checkActivities(true) call
 * staying in effect for all cases.
 */
package cn.priterex.mylaucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * category null means the category is not checked, but null data or type is asserted as
     * absent, because assertEquals(null, x) requires x to be null.
     */
    private record Case(Consumer<Context> call, String action, String category, String data, String type, String toast) {}

    /**
     * The two openBrowser rows cover both overloads: the one without a URL uses a fixed default
     * address, and the other must pass its URL through unchanged.
     */
    private static final List<Case> CASES = List.of(
            new Case(AppUtils::openAppDrawer, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null, null, "无法打开应用列表"),
            new Case(AppUtils::openSettings, Settings.ACTION_SETTINGS, null, null, null, "无法打开设置"),
            new Case(AppUtils::openPhone, Intent.ACTION_DIAL, null, null, null, "无法打开电话应用"),
            new Case(AppUtils::openCamera, MediaStore.ACTION_IMAGE_CAPTURE, null, null, null, "未找到相机应用"),
            new Case(AppUtils::openMusic, Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC, null, null, "未找到音乐应用"),
            new Case(AppUtils::openGallery, Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, null, "image/*", "未找到图库应用"),
            new Case(AppUtils::openBrowser, Intent.ACTION_VIEW, null, "https://www.baidu.com", null, "未找到浏览器应用"),
            new Case(context -> AppUtils.openBrowser(context, "https://example.org/a"),
                    Intent.ACTION_VIEW, null, "https://example.org/a", null, "未找到浏览器应用"),
            new Case(AppUtils::openCalculator, Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR, null, null, "未找到计算器应用"));

    @Test
    public void systemAppCallsStartTheirIntentOrToastWhenNothingHandlesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // With checking off, the shadow records startActivity without resolving it, so an intent
        // is returned even though nothing handles it.
        for (Case c : CASES) {
            c.call().accept(app);
            Intent started = shadowApp.getNextStartedActivity();
            assertEquals(c.action(), started.getAction());
            assertTrue(c.category() == null || started.hasCategory(c.category()));
            assertEquals(c.data(), started.getDataString());
            assertEquals(c.type(), started.getType());
            // The calls get the Application rather than an Activity as their Context, which needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }

        // From here an unresolvable startActivity throws ActivityNotFoundException, which the
        // calls under test must catch and turn into a toast.
        shadowApp.checkActivities(true);
        for (Case c : CASES) {
            c.call().accept(app);
            // The action serves as the failure message to name the case, and the toast is read
            // right after each call because only the latest one is kept.
            assertNull(c.action(), shadowApp.getNextStartedActivity());
            assertEquals(c.toast(), ShadowToast.getTextOfLatestToast());
        }
    }
}
