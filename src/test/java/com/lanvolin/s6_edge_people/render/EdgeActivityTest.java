/*
 * Robolectric tests of the carousel screen. open saves the chosen slots, taps OK on a real
 * settings screen and builds EdgeActivity from the intent that tap started. It then calls the
 * renderer's surface-created, surface-changed and draw-frame callbacks by hand. The touch helpers
 * feed MotionEvents to the CarouselView and join every SpinThread, so rotation, selected and order
 * are settled before the asserts. Taps at fixed screen fractions hit the call, SMS and settings
 * areas, and spin runs one SpinThread motion on the test thread with a single direction flag set.
 */
package com.lanvolin.s6_edge_people.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lanvolin.s6_edge_people.ContactActivity;
import com.lanvolin.s6_edge_people.ContactActivityTest;
import com.lanvolin.s6_edge_people.EdgeActivity;
import com.lanvolin.s6_edge_people.EdgePeopleService;
import com.lanvolin.s6_edge_people.tool.AppUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EdgeActivityTest {
    ActivityController<EdgeActivity> controller;
    EdgeActivity activity;
    CarouselView view;

    /**
     * Saves the slots, taps OK on the settings screen and opens the edge view that it starts, then
     * does the GL thread's part: surface created, surface changed, one frame drawn.
     */
    void open(int... lines) {
        for (int line : lines) {
            ContactActivityTest.save(line, "Name" + line, "1390000000" + line);
        }
        ContactActivity settings = ContactActivityTest.open();
        settings.okButton.performClick();
        // Building from the started intent runs EdgeActivity just as the OK press launched it.
        controller = Robolectric.buildActivity(EdgeActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        activity = controller.get();
        // The CarouselView is the first child of the content view.
        view = (CarouselView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.renderer.onSurfaceCreated(null, null);
        // Passes the screen size the activity stored in AppUtils.
        view.renderer.onSurfaceChanged(null, AppUtils.screenWidth, AppUtils.screenHeight);
        view.renderer.onDrawFrame(null);
    }

    /** Touches down at the first x and moves through the others. */
    void hold(float y, float... xs) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
    }

    /** Holds, then lifts at the last x and waits for the spin. */
    void drag(float y, float... xs) throws InterruptedException {
        hold(y, xs);
        view.dispatchTouchEvent(MotionEvent.obtain(0, xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        // Joins every live SpinThread, so the rotation has snapped before the caller reads it;
        // when no spin is running the loop ends at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SpinThread) {
                thread.join();
            }
        }
    }

    void tapCall() throws InterruptedException {
        // A one-point drag at 83% of the width and 60% of the height is a tap on the call area.
        drag(AppUtils.screenHeight * 0.6f, AppUtils.screenWidth * 0.83f);
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensTheCarouselOfFilledSlotsAndStartsTheService() {
        open(1, 4);

        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AppUtils.screenWidth);
        assertEquals(EdgePeopleService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(AppUtils.vertexShader.contains("aPosition"));
        assertTrue(AppUtils.fragmentShader.contains("texture2D"));
        assertEquals(Arrays.asList(1, 4), view.renderer.carousel.validSlots);
        // Two contacts split 360 degrees into 180 per slot.
        assertEquals(180, view.renderer.carousel.stepAngle);
        assertTrue(AppUtils.appInForeground);
        // Pause and resume switch the shared foreground flag that the service polls.
        controller.pause();
        assertFalse(AppUtils.appInForeground);
        controller.resume();
        assertTrue(AppUtils.appInForeground);
    }

    @Test
    public void dragsNudgeOrFlingAndTheFrontContactBecomesSelected() throws InterruptedException {
        open(1, 2, 3);
        float y = AppUtils.screenHeight * 0.2f;
        // step is 1/16 of the width, so the first drag is five moves of one step each.
        float step = AppUtils.screenWidth / 16f;

        // About 30 degrees to the right nudges one slot.
        drag(y, step, 2 * step, 3 * step, 4 * step, 5 * step, 6 * step);
        // Three contacts give 120 degrees per slot, so the nudge snaps to 120 with index 1 in
        // front.
        assertEquals(120f, view.renderer.carousel.rotation, 0);
        assertEquals(1, view.renderer.carousel.selected);
        tapCall();
        assertEquals("tel:13900000002", started().getDataString());

        // About 84 degrees to the left flings a full turn and more, to the next slot.
        drag(y, 16 * step, 13 * step, 10 * step, 7 * step, 4 * step, step);
        // The fling from 120 comes to rest at 0, which puts the line-1 contact in front.
        assertEquals(0f, view.renderer.carousel.rotation, 0);
        assertEquals(0, view.renderer.carousel.selected);

        // A slow drag, under a degree an event, turns the ring with the finger.
        float[] slow = new float[21];
        for (int i = 0; i < slow.length; i++) {
            slow[i] = i * AppUtils.screenWidth / 100f;
        }
        hold(y, slow);
        // Twenty moves of 1% of the width turn the ring 18 degrees, which is 0.9 degrees per
        // event; since the finger never lifts, no snap follows.
        assertEquals(18f, view.renderer.carousel.rotation, 0.01f);
    }

    @Test
    public void callAreaDialsTheFrontContact() throws InterruptedException {
        open(1, 2, 3);

        tapCall();

        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // With no drag first, index 0 of validSlots, the line-1 contact, is in front.
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void smsAreaTextsTheFrontContact() throws InterruptedException {
        open(2, 5);

        drag(AppUtils.screenHeight * 0.6f, AppUtils.screenWidth * 0.94f);

        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000002", sms.getDataString());
    }

    @Test
    public void settingsAreaReturnsToTheSettingsScreen() throws InterruptedException {
        open(0);

        // 58% of the width and 48% of the height is the settings area, which reopens
        // ContactActivity and finishes this one.
        drag(AppUtils.screenHeight * 0.48f, AppUtils.screenWidth * 0.58f);

        assertEquals(ContactActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Runs one SpinThread motion from a rotation on the test thread. */
    void spin(float rotation, boolean right, boolean fling) {
        // Sets the rotation directly, then sets exactly one of the four direction flags to 1 and
        // the other three to 0.
        view.renderer.carousel.rotation = rotation;
        view.nudgeRight = right && !fling ? 1 : 0;
        view.flingRight = right && fling ? 1 : 0;
        view.nudgeLeft = !right && !fling ? 1 : 0;
        view.flingLeft = !right && fling ? 1 : 0;
        AppUtils.turning = true;
        // Calls run() rather than start(), so the whole motion finishes on the test thread before
        // the next line.
        new SpinThread(view).run();
    }

    @Test
    public void spinSnapsToSlotsAndCyclesOrder() {
        // Fewer than four contacts: the slot in front is rotation / stepAngle.
        open(0, 1, 2);
        // From 10, a right nudge snaps to 120 (index 1); from 110, a left nudge snaps back to 0.
        spin(10, true, false);
        assertEquals(120f, view.renderer.carousel.rotation, 0);
        assertEquals(1, view.renderer.carousel.selected);
        spin(110, false, false);
        assertEquals(0f, view.renderer.carousel.rotation, 0);
        assertEquals(0, view.renderer.carousel.selected);
        spin(10, true, true);
        assertEquals(120f, view.renderer.carousel.rotation, 0);
        assertEquals(1, view.renderer.carousel.selected);
        // A nudge that starts on a slot moves one slot on, either way.
        spin(0, true, false);
        assertEquals(120f, view.renderer.carousel.rotation, 0);
        assertEquals(1, view.renderer.carousel.selected);
        // A left nudge from exactly 0 wraps below zero to 240, which puts index 2 in front.
        spin(0, false, false);
        assertEquals(240f, view.renderer.carousel.rotation, 0);
        assertEquals(2, view.renderer.carousel.selected);

        // More than four: four ring positions, and order[] loads the next contacts as it turns.
        open(0, 1, 2, 3, 4, 5);
        // From 80, a left nudge snaps to 0, and order holds contacts 0, 1 and 2 with contact 5,
        // the one before 0, in the last position.
        spin(80, false, false);
        assertEquals(0f, view.renderer.carousel.rotation, 0);
        assertEquals(0, view.renderer.carousel.selected);
        assertArrayEquals(new int[] {0, 1, 2, 5}, view.renderer.carousel.order);
        // Four right nudges, each starting 10 degrees past a slot, go once around to 0 with index
        // 4 in front, and order has loaded contacts 4 and 5 into the first two positions.
        for (float rotation : new float[] {10, 100, 190, 280}) {
            spin(rotation, true, false);
        }
        assertEquals(0f, view.renderer.carousel.rotation, 0);
        assertEquals(4, view.renderer.carousel.selected);
        assertArrayEquals(new int[] {4, 5, 2, 3}, view.renderer.carousel.order);
        // A left fling from 350 stops at 270 with index 3 in front; order is unchanged because
        // contact 3 is already loaded.
        spin(350, false, true);
        assertEquals(270f, view.renderer.carousel.rotation, 0);
        assertEquals(3, view.renderer.carousel.selected);
        assertArrayEquals(new int[] {4, 5, 2, 3}, view.renderer.carousel.order);
    }
}
