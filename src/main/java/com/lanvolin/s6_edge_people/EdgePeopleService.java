/*
 * Keeps a small floating handle in a system overlay window at the left edge, shown only while
 * appInForeground is false. onCreate inflates the view and starts a worker thread whose
 * PollingRunnable sends a message about every second. ServiceHandler answers each message by
 * calling updateView unless a launch is pending, so visibility follows the flag within about a
 * second. FloatTouchListener drags the handle through moveView, and on a tap sets launching and
 * opens EdgeActivity; the next onStart clears launching. onDestroy stops the poller and removes
 * the view.
 */
package com.lanvolin.s6_edge_people;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lanvolin.s6_edge_people.tool.AppUtils;

public class EdgePeopleService extends Service {
    //窗口管理器
    private WindowManager windowManager;
    //视图对象
    View floatView;
    //布局参数设置
    public WindowManager.LayoutParams layoutParams;
    //消息
    ServiceHandler handler = null;
    //线程
    private Thread workerThread = null;
    /**
     * True while floatView is added to the window manager. updateView adds it the first time and
     * only updates it after that, and removeView clears this flag.
     */
    private boolean attached = false;
    /**
     * Set by FloatTouchListener on a tap so that polls stop refreshing the view until the next
     * onStart.
     */
    boolean launching = false;
    /**
     * Top of the visible display frame, measured on the first move; zero means it has not been
     * measured yet.
     */
    private int visibleTop;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initView();
    }

    /**
     * 初始化创建
     */
    private void initView() {
        handler = new ServiceHandler(this);
        PollingRunnable pollingRunnable = new PollingRunnable(this);
        workerThread = new Thread(pollingRunnable);
        workerThread.start();
        floatView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        // Visibility is set here, but the view is first added in updateView from onStart.
        if (!AppUtils.appInForeground) {
            floatView.setVisibility(View.VISIBLE);
        } else {
            floatView.setVisibility(View.GONE);
        }
        //取得系统窗口管理
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A system-level overlay window that does not take focus, so keys still go to the app
        // underneath; this window type needs the overlay permission.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;//悬浮窗口靠左并垂直居中
        floatView.setOnTouchListener(new FloatTouchListener(this));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Clears the pending launch that FloatTouchListener set, so polling refreshes the view
        // again.
        launching = false;
        updateView();
    }

    /**
     * 更新视图
     */
    final void updateView() {
        if (!AppUtils.appInForeground) {
            floatView.setVisibility(View.VISIBLE);
        } else {
            floatView.setVisibility(View.GONE);
        }
        // addView must happen only once per attach; adding the same view again would fail, hence
        // the flag.
        if (attached) {
            windowManager.updateViewLayout(floatView, layoutParams);
        } else {
            windowManager.addView(floatView, layoutParams);
            attached = true;
        }
    }

    /**
     * 移动视图
     */
    final void moveView(int x, int y) {
        // Measured once, lazily, because the view needs to be on screen for the frame to be known.
        if (visibleTop == 0) {
            View view = floatView.getRootView();
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            visibleTop = rect.top;
        }
        layoutParams.x = x;
        // With vertical-center gravity, y is an offset from the middle. For example, screenHeight
        // 1920 and visibleTop 60 give an offset of (1920-60)/2 = 930, so a raw y of 1000 becomes
        // 70.
        layoutParams.y = y - (AppUtils.screenHeight - visibleTop) / 2;
        updateView();
    }

    /**
     * 删除视图
     */
    public void removeView() {
        if (attached) {
            windowManager.removeView(this.floatView);
            attached = false;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // 停止轮询，避免服务停止后视图被重新添加
        workerThread.interrupt();
        handler.removeMessages(256);
        removeView();
    }
}
