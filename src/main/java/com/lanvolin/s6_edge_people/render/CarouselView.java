/*
 * Shows the contact carousel on a translucent OpenGL ES 2 surface drawn above the window, rendered
 * continuously by a SceneRenderer that holds the carousel. loadShaders builds the shader program
 * and stores its locations in AppUtils, where TexturedQuad.draw reads them. onTouchEvent turns
 * drags into changes of the carousel's rotation and pivot. On release it either sets one snap flag
 * together with AppUtils.snapping, or, when the carousel rests on a step, checks three screen
 * regions for a call, a text or opening ContactActivity. It then starts a SpinThread on this view.
 */
package com.lanvolin.s6_edge_people.render;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import com.lanvolin.s6_edge_people.ContactActivity;
import com.lanvolin.s6_edge_people.EdgeActivity;
import com.lanvolin.s6_edge_people.tool.AppUtils;
import com.lanvolin.s6_edge_people.tool.GlUtil;

public class CarouselView extends GLSurfaceView {
	EdgeActivity activity;
	SceneRenderer renderer;
	/**
	 * A drag across the full screen width turns 90 degrees; at 1440 pixels wide that is 0.0625
	 * degrees per pixel. The value is read once at construction, so AppUtils.screenWidth has to be
	 * set before the view is built.
	 */
	private final float degreesPerPixel = 90f / AppUtils.screenWidth;
	private float downX = 0;
	private float downY = 0;
	/**
	 * Snap requests for the release, each 0 or 1. All four are cleared on ACTION_DOWN, and at most
	 * one is set on ACTION_UP.
	 */
	public int flingLeft;
	public int nudgeLeft;
	public int flingRight;
	public int nudgeRight;
	private float lastX;
	private float lastY;
	/**
	 * Signed sum, in degrees, of only those moves whose horizontal step was at least a whole
	 * pixel.
	 */
	private float accumulatedDx;
	/**
	 * Becomes 1 once any move has a whole-pixel horizontal step; a plain tap leaves it 0.
	 */
	private int scrolled;

	public CarouselView(Context context) {
		super(context);
		// The context has to be an EdgeActivity, which supplies callPhone, sendSms and finish for
		// the button regions.
		activity = (EdgeActivity) context;
		this.setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setEGLContextClientVersion(2);
		renderer = new SceneRenderer(this);
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Makes GLES20 calls, so it needs a current GL context, as on the renderer's thread. The names
	 * aPosition, aTexCoor and uMVPMatrix must match the shader assets, or the lookups return -1.
	 */
	public void loadShaders() {
		AppUtils.vertexShader = GlUtil.readAsset("vertex.sh", getResources());
		AppUtils.fragmentShader = GlUtil.readAsset("frag.sh", getResources());
		AppUtils.program = GlUtil.createProgram(AppUtils.vertexShader, AppUtils.fragmentShader);
		AppUtils.positionHandle = GLES20.glGetAttribLocation(AppUtils.program, "aPosition");
		AppUtils.texCoordHandle = GLES20.glGetAttribLocation(AppUtils.program, "aTexCoor");
		AppUtils.mvpMatrixHandle = GLES20.glGetUniformLocation(AppUtils.program, "uMVPMatrix");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		float x = event.getX();
		Log.i("edge x,y", "  x=" + x+"  y="+y);
		switch (event.getAction()) {
		// A new press clears the drag state and snap flags and stops marking the carousel as
		// turning.
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			AppUtils.touching = true;
			scrolled = 0;
			accumulatedDx = 0f;
			AppUtils.turning = false;
			flingLeft = 0;
			nudgeLeft = 0;
			flingRight = 0;
			nudgeRight = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			AppUtils.turning = true;
			if (renderer.carousel != null) {
				// Deltas are taken from the previous event, because lastX and lastY are updated at
				// the end of every event.
				float dx = x - lastX;
				float dy = y - lastY;
				// Both keep the fraction, so a slow drag of under a degree an event still turns the
				// carousel.
				renderer.carousel.rotation += dx * degreesPerPixel;
				renderer.carousel.pivot += dy * degreesPerPixel;
				// The int cast drops sub-pixel steps: a 0.6-pixel move turns the carousel but
				// neither sets scrolled nor adds to accumulatedDx.
				if ((int) dx != 0) {
					scrolled = 1;
					accumulatedDx += dx * degreesPerPixel;
				}
				// keep the rotation within [0, 360)
				if (renderer.carousel.rotation > 0) {
					renderer.carousel.rotation %= 360;
				}
				// One addition is enough, because a single move shifts rotation by at most about
				// 90 degrees; for example, -3 becomes 357.
				if (renderer.carousel.rotation < 0) {
					renderer.carousel.rotation += 360;
				}
				requestRender();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (renderer.carousel != null) {
				float dx = x - downX;
				float dy = y - downY;
				AppUtils.touching = false;
				// choose how to snap the carousel after release; a tap on a resting carousel hits the buttons
				if ((int) dx > 0) {
					if ((dx * degreesPerPixel) <= 50 && (dx * degreesPerPixel) > 15 && scrolled == 1) {
						nudgeRight = 1;
						AppUtils.snapping = true;
					} else if ((dx * degreesPerPixel) > 50 && scrolled == 1) {
						flingRight = 1;
						AppUtils.snapping = true;
					} else if ((dx * degreesPerPixel) <= 15 && scrolled == 1) {
						// A short net drag whose whole-pixel moves add up to more than 5 degrees
						// still asks for a left nudge.
						if (accumulatedDx > 5) {
							nudgeLeft = 1;
							AppUtils.snapping = true;
						} else if (((int) Math.abs(renderer.carousel.rotation) % renderer.carousel.stepAngle) != 0) {
							nudgeRight = 1;
							AppUtils.snapping = true;
						} else {
							// Hit regions are fractions of the screen. This one spans about 80.6%
							// to 86.1% of the width and 58.6% to 61.7% of the height and calls the
							// number of the sprite that validSlots maps the selected index to. The
							// next spans 91.7% to 97.2% of the width in the same band and sends a
							// text. The third, 54.2% to 62.5% wide and 46.9% to 50% high, closes
							// this activity and opens ContactActivity.
							if (x > AppUtils.screenWidth * (1 - 0.1944444f) && x < AppUtils.screenWidth * (1 - 0.1388889f) && y > AppUtils.screenHeight * 0.5859375f
									&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {
								activity.callPhone(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
							}
							if (x > AppUtils.screenWidth * (1 - 0.0833333f) && x < AppUtils.screenWidth * (1 - 0.0277778f) && y > AppUtils.screenHeight * 0.5859375f
									&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {
								activity.sendSms(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
							}
							if (x > AppUtils.screenWidth * 0.5416667f && x < AppUtils.screenWidth * (0.5416667f + 0.0833333f) && y > AppUtils.screenHeight * 0.46875f && y < AppUtils.screenHeight * 0.5f) {
								activity.finish();
								Intent intent = new Intent(activity, ContactActivity.class);
								activity.startActivity(intent);
							}
						}
					} else if (scrolled == 0) {
						if (((int) Math.abs(renderer.carousel.rotation) % renderer.carousel.stepAngle) != 0) {
							nudgeRight = 1;
							AppUtils.snapping = true;
						} else {
							if (x > AppUtils.screenWidth * (1 - 0.1944444f) && x < AppUtils.screenWidth * (1 - 0.1388889f) && y > AppUtils.screenHeight * 0.5859375f
									&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {

								activity.callPhone(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
							}
							if (x > AppUtils.screenWidth * (1 - 0.0833333f) && x < AppUtils.screenWidth * (1 - 0.0277778f) && y > AppUtils.screenHeight * 0.5859375f
									&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {

								activity.sendSms(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
							}
							if (x > AppUtils.screenWidth * 0.5416667f && x < AppUtils.screenWidth * (0.5416667f + 0.0833333f) && y > AppUtils.screenHeight * 0.46875f && y < AppUtils.screenHeight * 0.5f) {
								activity.finish();
								Intent intent = new Intent(activity, ContactActivity.class);
								activity.startActivity(intent);
							}
						}
					}
				} else if ((int) dx < 0) {
					if ((-dx * degreesPerPixel) <= 50 && (-dx * degreesPerPixel) > 15 && scrolled == 1) {
						nudgeLeft = 1;
						AppUtils.snapping = true;
					} else if ((-dx * degreesPerPixel) > 50 && scrolled == 1) {
						flingLeft = 1;
						AppUtils.snapping = true;
					} else if ((-dx * degreesPerPixel) <= 15 && scrolled == 1) {
						if ((accumulatedDx) < -5) {
							nudgeRight = 1;
							AppUtils.snapping = true;
						} else if (((int) Math.abs(renderer.carousel.rotation) % renderer.carousel.stepAngle) != 0) {
							nudgeLeft = 1;
							AppUtils.snapping = true;
						} else {
							if (x > AppUtils.screenWidth * (1 - 0.1944444f) && x < AppUtils.screenWidth * (1 - 0.1388889f) && y > AppUtils.screenHeight * 0.5859375f
									&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {
								activity.callPhone(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
							}
							if (x > AppUtils.screenWidth * (1 - 0.0833333f) && x < AppUtils.screenWidth * (1 - 0.0277778f) && y > AppUtils.screenHeight * 0.5859375f
									&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {
								activity.sendSms(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
							}
							if (x > AppUtils.screenWidth * 0.5416667f && x < AppUtils.screenWidth * (0.5416667f + 0.0833333f) && y > AppUtils.screenHeight * 0.46875f && y < AppUtils.screenHeight * 0.5f) {
								activity.finish();
								Intent intent = new Intent(activity, ContactActivity.class);
								activity.startActivity(intent);
							}
						}
					} else if (scrolled == 0) {
						if (((int) Math.abs(renderer.carousel.rotation) % renderer.carousel.stepAngle) != 0) {
							nudgeLeft = 1;
							AppUtils.snapping = true;
						} else {
							if (x > AppUtils.screenWidth * (1 - 0.1944444f) && x < AppUtils.screenWidth * (1 - 0.1388889f) && y > AppUtils.screenHeight * 0.5859375f
									&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {
								activity.callPhone(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
							}
							if (x > AppUtils.screenWidth * (1 - 0.0833333f) && x < AppUtils.screenWidth * (1 - 0.0277778f) && y > AppUtils.screenHeight * 0.5859375f
									&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {
								activity.sendSms(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
							}
							if (x > AppUtils.screenWidth * 0.5416667f && x < AppUtils.screenWidth * (0.5416667f + 0.0833333f) && y > AppUtils.screenHeight * 0.46875f && y < AppUtils.screenHeight * 0.5f) {
								activity.finish();
								Intent intent = new Intent(activity, ContactActivity.class);
								activity.startActivity(intent);
							}
						}
					}
				} else {
					if (((int) Math.abs(renderer.carousel.rotation) % renderer.carousel.stepAngle) != 0) {
						nudgeRight = 1;
						AppUtils.snapping = true;
					} else {
						if (x > AppUtils.screenWidth * (1 - 0.1944444f) && x < AppUtils.screenWidth * (1 - 0.1388889f) && y > AppUtils.screenHeight * 0.5859375f
								&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {
							activity.callPhone(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
						}
						if (x > AppUtils.screenWidth * (1 - 0.0833333f) && x < AppUtils.screenWidth * (1 - 0.0277778f) && y > AppUtils.screenHeight * 0.5859375f
								&& y < AppUtils.screenHeight * (0.5859375f + 0.03125f)) {
							activity.sendSms(AppUtils.sprites[renderer.carousel.validSlots.get(renderer.carousel.selected)].number);
						}
						if (x > AppUtils.screenWidth * 0.5416667f && x < AppUtils.screenWidth * (0.5416667f + 0.0833333f) && y > AppUtils.screenHeight * 0.46875f && y < AppUtils.screenHeight * 0.5f) {
							activity.finish();
							Intent intent = new Intent(activity, ContactActivity.class);
							activity.startActivity(intent);
						}
					}
				}
				// Every release with a carousel present starts a new SpinThread, whichever flag
				// was chosen.
				AppUtils.turning = true;
				SpinThread spinThread = new SpinThread(this);
				spinThread.start();
				this.requestRender();
			}
			break;
		}
		lastY = y;
		lastX = x;
		return true;
	}
}
