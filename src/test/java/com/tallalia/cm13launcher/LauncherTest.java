/*
 * Robolectric tests that start the real Launcher and drive its clean icons from end to end. Each
 * test begins with the shadow ActivityManager reporting 100 MB available. It then taps icons,
 * moves the main looper's clock on, and checks the drag layer's top child, the latest dialog's
 * message and the events drawn on a canvas. Changing the available memory while a clean runs sets
 * the freed amount that the finished clean reports.
 */
package com.tallalia.cm13launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tallalia.cm13launcher.clean.view.CleanContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static final long MB = 1048576L;
    private Launcher launcher;

    @Before
    public void setUp() {
        // Set before the activity is built, so the 100 MB baseline is already in place when the
        // launcher starts.
        setAvailableMemory(100 * MB);
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * Replaces the snapshot the shadow ActivityManager returns, so that
     * CleanUtil.getAvailableMemory then reads these bytes.
     */
    private void setAvailableMemory(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    private View icon(int cellLayoutId) {
        // Child 0 of the given cell layout is the clean icon that these tests use.
        return ((ViewGroup) launcher.findViewById(cellLayoutId)).getChildAt(0);
    }

    private CleanContainer overlay() {
        // Only the drag layer's last child is checked, so null means that no clean overlay is on
        // top, as after a clean has ended.
        View top = launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        return top instanceof CleanContainer ? (CleanContainer) top : null;
    }

    private static void idle(long millis) {
        // Runs every message and animation frame that falls due on the main looper within the next
        // millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void homeScreenShowsCleanIconsWithRing() {
        View workspaceIcon = icon(R.id.workspace);
        View hotseatIcon = icon(R.id.hotseat);
        assertEquals(View.VISIBLE, workspaceIcon.findViewById(R.id.clear_icon_name).getVisibility());
        // The same icon layout shows its name on the workspace but hides it in the hotseat, which
        // Launcher marks with setIsHotseat(true).
        assertEquals(View.GONE, hotseatIcon.findViewById(R.id.clear_icon_name).getVisibility());

        View ring = workspaceIcon.findViewById(R.id.clear_background);
        int size = launcher.getDeviceProfile().iconSizePx;
        assertEquals(size, ring.getWidth());
        assertEquals(size, ring.getHeight());
        // The canvas is the ring's size, and its shadow records the text and arc calls for
        // checking.
        Canvas canvas = new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        // The first text the ring draws is its percentage label.
        assertEquals("1024%", shadowOf(canvas).getDrawnTextEvent(0).text);
        // The ring's stroke, a fifth of its side wide and centred on the arc, stays inside it.
        assertEquals(size / 5 / 2f, shadowOf(canvas).getDrawnArc(0).oval.left, 0.01f);
    }

    @Test
    public void tapRunsCleanAndShowsFreedMemory() {
        View cleanIcon = icon(R.id.workspace);
        cleanIcon.performClick();
        CleanContainer overlay = overlay();
        // The first tap builds the overlay on top of the drag layer and marks it as running.
        assertTrue(overlay.isRunning);
        // Raising memory from 100 MB to 250 MB during the run makes the finished clean report 150
        // MB freed.
        setAvailableMemory(250 * MB);

        // A tap during the run starts nothing: the hotseat icon does not shrink.
        icon(R.id.hotseat).performClick();
        assertNull(icon(R.id.hotseat).getAnimation());
        // Workspace, hotseat and one overlay make three children, so the second tap added no
        // overlay.
        assertEquals(3, launcher.getDragLayer().getChildCount());

        // 4000 ms outlasts the clean, after which the overlay has left the drag layer and the icon
        // is shown.
        idle(4000);
        assertNull(overlay());
        assertEquals(View.VISIBLE, cleanIcon.getVisibility());
        CharSequence message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
        // The message is the freed amount in whole MB, 250 - 100 = 150, followed by the
        // clean_ram_freed text.
        assertEquals("150MB" + launcher.getString(R.string.clean_ram_freed), message.toString());

        cleanIcon.performClick();
        // Launcher keeps the overlay in a field, so a later tap reuses the same instance.
        assertSame(overlay, overlay());
    }

    @Test
    public void cleanWithoutMemoryRiseShowsSuperbText() {
        // Memory stays at the 100 MB from setUp, so nothing is freed and the dialog shows
        // clean_superb_now instead of an amount.
        icon(R.id.workspace).performClick();
        idle(4000);
        CharSequence message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
        assertEquals(launcher.getString(R.string.clean_superb_now), message.toString());
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftPlacesOverlayFromIconLeftEdge() {
        View cleanIcon = icon(R.id.workspace);
        cleanIcon.performClick();
        int[] pos = new int[2];
        cleanIcon.getLocationOnScreen(pos);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                overlay().findViewById(R.id.clean_view_windmill_pare).getLayoutParams();
        assertEquals(pos[0], lp.leftMargin);
        assertEquals(0, lp.rightMargin);
    }
}
