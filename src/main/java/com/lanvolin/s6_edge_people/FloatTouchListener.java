/*
 * Drags the floating handle and turns a short tap into opening EdgeActivity. ACTION_DOWN records
 * the touch point inside the view, the raw screen point and the time. Each move and the final
 * release place the view so the finger keeps the same offset within it. A release opens
 * EdgeActivity when the finger moved less than 50 pixels in total, took under 1500 ms, and the
 * keyguard is not locked.
 */
package com.lanvolin.s6_edge_people;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lanvolin.s6_edge_people.tool.AppUtils;

class FloatTouchListener implements View.OnTouchListener {
    final EdgePeopleService service;
    float[] downPos;
    float[] rawDownPos;
    long downTime;

    FloatTouchListener(EdgePeopleService service) {
        this.service = service;

        this.downPos = new float[] { 0, 0 };
        this.rawDownPos = new float[] { 0, 0 };
        this.downTime = 0;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            //按下
            case MotionEvent.ACTION_DOWN: {
                downPos[0] = event.getX();
                downPos[1] = event.getY();
                rawDownPos[0] = event.getRawX();
                rawDownPos[1] = event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            }
            //释放
            case MotionEvent.ACTION_UP: {
                // Subtracting the in-view down point keeps the grab offset; a raw x of 300 with a
                // down x of 20 places the view at x 280.
                service.moveView((int) (event.getRawX() - downPos[0]),
                        (int) (event.getRawY() - downPos[1]));
                // Distance is the sum of horizontal and vertical movement; moving 30 across and 10
                // down gives 40, which still counts as a tap.
                float distance = Math.abs(event.getRawX() - rawDownPos[0])
                        + Math.abs(event.getRawY() - rawDownPos[1]);
                float dt = System.currentTimeMillis() - downTime;
                if (distance < 50 && dt < 1500 && !AppUtils.isKeyguardLocked(service)) {
                    AppUtils.appInForeground = true;
                    // launching makes ServiceHandler skip updates, and the view is hidden at once
                    // rather than waiting for the next poll.
                    service.launching = true;
                    service.floatView.setVisibility(View.GONE);
                    Intent launchIntent = new Intent(service, EdgeActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(launchIntent);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                service.moveView((int) (event.getRawX() - downPos[0]),
                        (int) (event.getRawY() - downPos[1]));
                break;
            }
        }

        // Returning false leaves the touch unconsumed by this listener.
        return false;
    }
}
