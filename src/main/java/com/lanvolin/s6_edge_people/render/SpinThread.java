/*
 * Animates the carousel's rotation in 0.5-degree steps, with a 4 ms sleep between passes, while
 * AppUtils.turning holds, driven by four flags on the view. A nudge turns the ring to the next
 * slot angle. A fling turns it more than 360 degrees and then stops at a slot angle. At each stop
 * it truncates and wraps rotation, recomputes selected and, with four or more items, refills the
 * order entry the ring reaches next. When every flag is clear it clears turning and snapping and
 * returns.
 */
package com.lanvolin.s6_edge_people.render;

import com.lanvolin.s6_edge_people.tool.AppUtils;

class SpinThread extends Thread {
    final CarouselView view;
    /**
     * Degrees turned in the current fling: it goes up for flingRight, down for flingLeft, and back
     * to 0 when a fling stops.
     */
    float elapsed = 0;
    /**
     * 0.5 is exact in float, so whole-number angles are reached exactly rather than stepped over.
     */
    float step = 0.5f;
    SpinThread(CarouselView v) {
        this.view = v;
    }
    @Override
    public void run(){
        // The loop also ends if turning is cleared from outside between passes.
        while(AppUtils.turning){
            if(view.nudgeRight == 1){
                view.renderer.carousel.rotation += step;
                // snap once the rotation reaches the next slot angle: less than a step past it, so
                // the first step off a starting slot goes on
                if(Math.abs(view.renderer.carousel.rotation)%view.renderer.carousel.stepAngle < step){
                    // The fraction is dropped before wrapping: 360 becomes 0, and a negative angle
                    // gets 360 added.
                    view.renderer.carousel.rotation = (int)view.renderer.carousel.rotation;
                    if(view.renderer.carousel.rotation > 0)
                        view.renderer.carousel.rotation = view.renderer.carousel.rotation % 360;
                    if(view.renderer.carousel.rotation < 0)
                        view.renderer.carousel.rotation = view.renderer.carousel.rotation +360;
                    // With four or more items the front position is rotation/90, and order maps it
                    // to a validSlots position; for example rotation 180 selects order[2]. With
                    // fewer items the position itself is used; for example 240 with three items
                    // gives 2.
                    if(view.renderer.carousel.visibleCount >=4)
                        view.renderer.carousel.selected = view.renderer.carousel.order[(int)view.renderer.carousel.rotation/90 % 4];
                    else
                        view.renderer.carousel.selected = ((int)view.renderer.carousel.rotation/view.renderer.carousel.stepAngle)% view.renderer.carousel.visibleCount;
                    // Clearing the flag lets the all-clear check below end the thread, unless
                    // another motion flag is set.
                    view.nudgeRight = 0;


                // Load the position the ring turns toward with the next item, wrapping over
                // AppUtils.contactCount. Example: with contactCount 6, rotation 90 and order[1] = 5,
                // order[2] becomes 0.
                if(view.renderer.carousel.visibleCount >=4){
                    view.renderer.carousel.order[((int)view.renderer.carousel.rotation/90 + 1)%4] = (view.renderer.carousel.order[((int)view.renderer.carousel.rotation/90)%4] + 1) % AppUtils.contactCount;
                }
                    }}else if(view.flingRight == 1){
                    // Stops once more than 360 degrees have passed and the integer part of
                    // rotation is a slot angle. Example from 0 with stepAngle 90: after 721 steps
                    // rotation is 360.5, which wraps to 0.5 and truncates to 0, one full turn.
                    elapsed+=step;
                        view.renderer.carousel.rotation += step;
                    // The cast to int comes before %, so a fractional angle such as 360.5 still
                    // counts as lying on a slot.
                    if(elapsed > 360 && (int)Math.abs(view.renderer.carousel.rotation)%view.renderer.carousel.stepAngle == 0) {
                        view.flingRight = 0;
                            if(view.renderer.carousel.rotation > 0)
                                view.renderer.carousel.rotation = view.renderer.carousel.rotation % 360;
                            if(view.renderer.carousel.rotation < 0)
                                view.renderer.carousel.rotation = view.renderer.carousel.rotation +360;
                                if (view.renderer.carousel.visibleCount >= 4)
                                    view.renderer.carousel.selected = view.renderer.carousel.order[(int) view.renderer.carousel.rotation / 90 % 4];
                                else
                                    view.renderer.carousel.selected = ((int)view.renderer.carousel.rotation/view.renderer.carousel.stepAngle)% view.renderer.carousel.visibleCount;
                                elapsed = 0;

                        // Truncated after wrapping, so the order index below works on a whole
                        // angle.
                        view.renderer.carousel.rotation = (int)view.renderer.carousel.rotation;

                        // correct the order[]
                        if(view.renderer.carousel.visibleCount >=4) {
                            view.renderer.carousel.order[((int)view.renderer.carousel.rotation/90 + 1)%4] = (view.renderer.carousel.order[((int)view.renderer.carousel.rotation/90)%4] + 1 ) % AppUtils.contactCount;
                        }
                    }}

                // Mirror of the right nudge: from 0 with stepAngle 90 it stops at −90, wraps to
                // 270 and selects order[3].
                if(view.nudgeLeft == 1) {
                    view.renderer.carousel.rotation -= step;
                    if(Math.abs(view.renderer.carousel.rotation)%view.renderer.carousel.stepAngle < step) {
                        view.nudgeLeft = 0;
                            if(view.renderer.carousel.rotation > 0)
                                view.renderer.carousel.rotation = view.renderer.carousel.rotation % 360;
                            if(view.renderer.carousel.rotation < 0)
                                view.renderer.carousel.rotation = view.renderer.carousel.rotation +360;
                                if (view.renderer.carousel.visibleCount >= 4)
                                    view.renderer.carousel.selected = view.renderer.carousel.order[(int) view.renderer.carousel.rotation / 90 % 4];
                                else
                                    view.renderer.carousel.selected = ((int)view.renderer.carousel.rotation / view.renderer.carousel.stepAngle) % view.renderer.carousel.visibleCount;
                        view.renderer.carousel.rotation = (int)view.renderer.carousel.rotation;

                        if(view.renderer.carousel.visibleCount >=4){
                            // Turning left loads the position behind the front one with the
                            // previous item. Adding contactCount keeps the result non-negative: with
                            // contactCount 6 and order[0] = 0, order[3] becomes 5.
                            view.renderer.carousel.order[((int)view.renderer.carousel.rotation/90 - 1 + 4)%4] = (view.renderer.carousel.order[((int)view.renderer.carousel.rotation/90)%4] - 1 + AppUtils.contactCount) % AppUtils.contactCount;
                        }
                }} else if (view.flingLeft == 1){
                    // Lifting a negative rotation by 360 before each step keeps the angle seen by
                    // the stop check and the wrap near 0–360.
                    if(view.renderer.carousel.rotation<0)
                        view.renderer.carousel.rotation = view.renderer.carousel.rotation + 360;
                    view.renderer.carousel.rotation -= step;
                    elapsed-=step;
                    // Same stop rule as the right fling, applied after more than 360 degrees of
                    // leftward travel.
                    if(elapsed < -360 && (int)Math.abs(view.renderer.carousel.rotation)%view.renderer.carousel.stepAngle == 0) {
                        view.flingLeft = 0;
                            if(view.renderer.carousel.rotation > 0)
                                view.renderer.carousel.rotation = view.renderer.carousel.rotation % 360;
                            if(view.renderer.carousel.rotation < 0)
                                view.renderer.carousel.rotation = view.renderer.carousel.rotation +360;
                                if (view.renderer.carousel.visibleCount >= 4)
                                    view.renderer.carousel.selected = view.renderer.carousel.order[(int) view.renderer.carousel.rotation / 90 % 4];
                                else
                                    view.renderer.carousel.selected = ((int)view.renderer.carousel.rotation/view.renderer.carousel.stepAngle)% view.renderer.carousel.visibleCount;

                        view.renderer.carousel.rotation = (int)view.renderer.carousel.rotation;

                        if(view.renderer.carousel.visibleCount >=4){
                            view.renderer.carousel.order[((int)view.renderer.carousel.rotation/90 - 1 + 4)%4] = (view.renderer.carousel.order[((int)view.renderer.carousel.rotation/90)%4] - 1 + AppUtils.contactCount) % AppUtils.contactCount;
                          }

                            elapsed = 0;}}
                // Once every motion flag is clear, the thread clears turning and snapping and returns.
                // A Thread cannot be started again, so a new motion needs a new SpinThread.
                if( view.nudgeRight == 0 &&  view.flingRight == 0 && view.nudgeLeft == 0 && view.flingLeft == 0){
                    AppUtils.turning = false;
                    view.nudgeRight =0;   view.flingRight =0; view.nudgeLeft =0; view.flingLeft =0;
                    AppUtils.snapping = false;
                    break;
                }

            else{
                    // Sleeping 4 ms between passes caps the speed at about 125 degrees per second
                    // in each direction.
                    try {
                        sleep(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

        }

    }
}
