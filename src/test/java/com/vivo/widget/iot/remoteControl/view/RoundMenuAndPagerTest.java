/*
 * Robolectric tests that drive a RoundMenuView with synthetic touches and check which click
 * listeners fire, and that measure a WidgetViewPager at two widths. menu() builds a 400×400 ring
 * with one sector per name plus a centre button, and lays it out and draws it before any touch.
 * tap() sends a DOWN and an UP at one point. pause() waits in real time between gestures, and the
 * assertions depend on those gaps.
 */
package com.vivo.widget.iot.remoteControl.view;

import static com.vivo.widget.iot.Host.app;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ring menu and the narrow pager. */
@RunWith(RobolectricTestRunner.class)
public class RoundMenuAndPagerTest {

    /**
     * Each listener appends its name here, so the list records both which click fired and in what
     * order; JUnit makes a new test instance per method, so the list starts empty in every test.
     */
    private final List<String> clicks = new ArrayList<>();

    private RoundMenuView menu(String... names) {
        RoundMenuView menu = new RoundMenuView(app());
        for (String name : names) {
            RoundMenuView.RoundMenuItem item = new RoundMenuView.RoundMenuItem();
            item.normalColor = Color.GRAY;
            item.selectedColor = Color.BLUE;
            // The tests expect sectors in the order added to sit bottom, left, top, right around
            // the ring, so a name's position in the arguments decides where it is touched.
            item.clickListener = v -> clicks.add(name);
            menu.addRoundMenu(item);
        }
        menu.setCoreMenu(Color.WHITE, Color.GREEN, Color.BLACK, 2, 0.3, null,
                v -> clicks.add("centre"), null);
        // Gives the view 400×400 bounds with its centre at (200,200); every touch point in the
        // tests is chosen relative to that centre.
        menu.layout(0, 0, 400, 400);
        menu.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        return menu;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; the event comes from
        // the shared pool, so it is recycled once the view has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void pause(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    @Test
    public void quickTapFiresTheTouchedSectorOrTheCentre() throws Exception {
        // (200,350) lies 150 px below the centre and should hit "bottom", (200,200) is the centre,
        // and (60,200) lies 140 px to the left and should hit "left".
        RoundMenuView menu = menu("bottom", "left", "top", "right");
        tap(menu, 200, 350);
        pause(500);
        tap(menu, 200, 200);
        pause(500);
        tap(menu, 60, 200);
        assertEquals(List.of("bottom", "centre", "left"), clicks);
    }

    @Test
    public void longPressAndAQuickSecondDownFireNothing() throws Exception {
        RoundMenuView menu = menu("bottom", "left", "top", "right");
        // The finger is held 350 ms before lifting, and this long press is expected to fire
        // nothing.
        touch(menu, MotionEvent.ACTION_DOWN, 200, 50);
        pause(350);
        touch(menu, MotionEvent.ACTION_UP, 200, 50);
        pause(500);
        // Only this tap should fire "top"; the DOWN that follows at once is expected to be
        // ignored.
        tap(menu, 200, 50);
        tap(menu, 200, 50);
        assertEquals(List.of("top"), clicks);
    }

    @Test
    public void centreOnlyMenuIgnoresTouchesOnTheRing() throws Exception {
        // With no sectors only the centre button exists, so the tap at (200,350) on the ring area
        // must add nothing.
        RoundMenuView menu = menu();
        tap(menu, 200, 350);
        pause(500);
        tap(menu, 200, 200);
        assertEquals(List.of("centre"), clicks);
    }

    @Test
    public void narrowPagerLaysOutAt150DpAndScalesDown() {
        float density = app().getResources().getDisplayMetrics().density;
        WidgetViewPager pager = new WidgetViewPager(app());

        // At Robolectric's default density of 1, an exact 100 px width should measure as 150 px
        // with scaleX 100/150 ≈ 0.667, while an exact 200 px width keeps 200 px and scaleX 1.
        pager.measure(View.MeasureSpec.makeMeasureSpec((int) (100 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (100 * density), View.MeasureSpec.EXACTLY));
        assertEquals((int) (150 * density), pager.getMeasuredWidth());
        assertEquals(100f / 150f, pager.getScaleX(), 0.001f);

        pager.measure(View.MeasureSpec.makeMeasureSpec((int) (200 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (100 * density), View.MeasureSpec.EXACTLY));
        assertEquals((int) (200 * density), pager.getMeasuredWidth());
        assertEquals(1f, pager.getScaleX(), 0f);
    }
}
