/*
 * Robolectric tests of the percentage ring inside the workspace clean icon, driven one frame at a
 * time. setUp starts the launcher and then pauses the choreographer, so that run moves animations
 * on in 16 ms steps. draw renders the ring to a shadow canvas, whose recorded arcs and text the
 * tests check. The tests cover animated, immediate and drain-then-climb progress, the spin from
 * startRotateAnimation, refresh cutting that spin short, and onReplace rebuilding the arc from the
 * padding.
 */
package com.tallalia.cm13launcher.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;

import com.tallalia.cm13launcher.Launcher;
import com.tallalia.cm13launcher.R;
import com.tallalia.cm13launcher.clean.Resurfacing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The ring of the workspace clean icon in the running launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanProgressViewTest {
    private ClearMasterView icon;
    private CleanProgressView ring;

    @Before
    public void setUp() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // From here the clock moves only with run, one frame a step, not with each frame.
        ShadowChoreographer.setPaused(true);
        ring = launcher.findViewById(R.id.clear_background);
        // The ring's parent is the ClearMasterView whose refresh the tests call.
        icon = (ClearMasterView) ring.getParent();
    }

    private ShadowCanvas draw() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        return shadowOf(canvas);
    }

    /** The progress arc is the second one drawn, over the full background ring. */
    private float sweep() {
        // The sweep in degrees is progress times 3.6, so a progress of 50 draws 180.
        return draw().getDrawnArc(1).sweepAngle;
    }

    private static void run(long millis) {
        // Steps of 16 ms, about one 60 Hz frame, let the paused choreographer fire once per step,
        // and the total rounds up to a multiple of 16, so run(700) advances 704 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void progressAnimatesSetsAtOnceAndDrainsBeforeClimbing() {
        // setProgress animates, and after 700 ms the ring rests at 50, or 180 degrees.
        ring.setProgress(50);
        run(700);
        assertEquals(180f, sweep(), 0.01f);

        // setFastProgress jumps with no frame in between, so 25 reads as 90 degrees at once.
        ring.setFastProgress(25);
        assertEquals(90f, sweep(), 0.01f);

        // setProgressZero drains toward zero first and then climbs to 75, so the lowest sweep seen
        // over 100 frames falls below 1 before the end value of 270.
        ring.setProgressZero(75);
        float lowest = sweep();
        for (int i = 0; i < 100; i++) {
            run(16);
            lowest = Math.min(lowest, sweep());
        }
        assertTrue("drained to " + lowest, lowest < 1f);
        assertEquals(270f, sweep(), 0.01f);
    }

    @Test
    public void spinEndsInClimbToFiftyAndRefreshStopsIt() {
        ring.startRotateAnimation();
        // After 2000 ms the spin shows a sweep of 0, and by 4500 ms it has climbed to 50, or 180
        // degrees.
        run(2000);
        assertEquals(0f, sweep(), 0.01f);
        run(2500);
        assertEquals(180f, sweep(), 0.01f);

        icon.refresh();
        // refresh sets 1024 at once, drawn as 1024 × 3.6 = 3686.4 degrees with no animation.
        assertEquals(3686.4f, sweep(), 0.01f);
        assertEquals("1024%", draw().getDrawnTextEvent(0).text);

        // Refreshing mid-spin stops it, so the drain and climb come before the spin's 2.7 s.
        ring.startRotateAnimation();
        run(500);
        icon.refresh();
        run(1500);
        // 2000 ms after the spin began, the ring is back at 50.
        assertEquals(180f, sweep(), 0.01f);
    }

    @Test
    public void replaceRebuildsGeometryFromLastSize() {
        // 8 px of padding on each side leaves a content side of width minus 16.
        ring.setPadding(8, 8, 8, 8);
        ((Resurfacing) ring).onReplace();
        RectF oval = draw().getDrawnArc(0).oval;
        // The stroke is a fifth of the content side and centred on the arc, so the oval starts
        // half a stroke inside the padding: a width of 96 gives (96 - 16) / 5 / 2 = 8, and so a
        // left edge at 16.
        float halfStroke = (ring.getWidth() - 16) / 5 / 2f;
        assertEquals(8f + halfStroke, oval.left, 0.01f);
        assertEquals(ring.getWidth() - 8f - halfStroke, oval.right, 0.01f);
    }
}
