/*
 * Robolectric tests of the floating-handle service. Each test starts the service with
 * appInForeground false and a screen height of 800. It then sends synthetic touches to the handle
 * view or posts message 256 to the service handler, which reads the foreground flag and shows or
 * hides the handle. A drag moves the window layout params, and a short tap opens EdgeActivity in a
 * new task and hides the handle. A tap while the keyguard is locked is ignored, and destroying the
 * service must remove both the view and the queued message.
 */
package com.lanvolin.s6_edge_people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lanvolin.s6_edge_people.tool.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class EdgePeopleServiceTest {
    ServiceController<EdgePeopleService> controller;
    EdgePeopleService service;

    @Before
    public void start() {
        AppUtils.appInForeground = false;
        // The service reads screenHeight when it places the handle; fixing it at 800 makes the y
        // expected in dragMovesTheHandle computable.
        AppUtils.screenHeight = 800;
        // startCommand(0, 1) means flags 0 and start id 1.
        controller = Robolectric.buildService(EdgePeopleService.class).create().startCommand(0, 1);
        service = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    void touch(int action, float x, float y) {
        service.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void pollShowsTheHandleOnlyWhileNoAppScreenIsInFront() {
        assertTrue(service.floatView.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.floatView.getVisibility());

        AppUtils.appInForeground = true;
        // Message 256 is the service's visibility poll; idling the looper runs it now instead of
        // after its delay.
        service.handler.sendEmptyMessage(256);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, service.floatView.getVisibility());

        AppUtils.appInForeground = false;
        service.handler.sendEmptyMessage(256);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, service.floatView.getVisibility());

        controller.destroy();
        // After destroy, no poll message is left queued and the view is off the window.
        assertFalse(service.handler.hasMessages(256));
        assertFalse(service.floatView.isAttachedToWindow());
    }

    @Test
    public void dragMovesTheHandle() {
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 110, 320);

        Rect frame = new Rect();
        service.floatView.getRootView().getWindowVisibleDisplayFrame(frame);
        // The touch moved 100 px in x and 300 px in y, and x follows the delta directly.
        assertEquals(100, service.layoutParams.x);
        // y is the 300 px move minus half of 800 minus frame.top; with frame.top at 0 that is 300
        // - 400 = -100.
        assertEquals(300 - (800 - frame.top) / 2, service.layoutParams.y);
    }

    @Test
    public void tapOpensTheEdgeView() {
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        // Moves of 2 px and 1 px still count as a tap.
        touch(MotionEvent.ACTION_UP, 12, 21);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EdgeActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from a service, which is not an activity context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.GONE, service.floatView.getVisibility());
    }

    @Test
    public void handleComesBackAfterLeavingTheEdgeViewThatATapResumed() {
        // The edge view is created and then paused, so it sits in the background when the tap
        // brings it back.
        ActivityController<EdgeActivity> edge = Robolectric.buildActivity(EdgeActivity.class).setup().pause();
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_UP, 10, 20);
        // Clears the services started so far, so the next check sees only what resume starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        edge.resume();
        // Resuming EdgeActivity starts the service again, and the test delivers that intent to the
        // same service as start id 2.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EdgePeopleService.class.getName(), start.getComponent().getClassName());
        controller.withIntent(start).startCommand(0, 2);
        // Pausing clears appInForeground, so the next poll has to show the handle again.
        edge.pause();
        service.handler.sendEmptyMessage(256);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, service.floatView.getVisibility());
    }

    @Test
    public void tapOnTheLockScreenIsIgnored() {
        // Makes the shadow KeyguardManager report locked, which AppUtils.isKeyguardLocked reads.
        shadowOf((KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);

        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_UP, 10, 20);

        // A locked tap starts no activity and leaves the handle visible.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.VISIBLE, service.floatView.getVisibility());
    }
}
