/*
 * Shows the full-screen CarouselView with translucent status and navigation bars, and offers
 * sendSms and callPhone for a number. onCreate registers this activity with MyApp and records the
 * screen size that EdgePeopleService.moveView reads. It also starts EdgePeopleService.
 * appInForeground is true while this activity is resumed and false after it pauses, which tells
 * the service whether to show its floating handle.
 */
package com.lanvolin.s6_edge_people;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lanvolin.s6_edge_people.render.CarouselView;
import com.lanvolin.s6_edge_people.tool.AppUtils;
import com.lanvolin.s6_edge_people.tool.MyApp;

public class EdgeActivity extends Activity {
    private CarouselView edgeView;

    //短信
    public void sendSms(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // The new-task flag is set on both intents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("smsto:" + number));
        startActivity(intent);
    }

    //电话
    public void callPhone(String number) {
        // ACTION_CALL places the call directly rather than opening the dialer, and it needs the
        // call permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp app = (MyApp) this.getApplication();
        app.setActivity(this);
        AppUtils.appInForeground = true;
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The size is read in pixels from the current display metrics.
        AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
        edgeView = new CarouselView(this);
        setContentView(edgeView);
        edgeView.requestFocus();
        edgeView.setFocusableInTouchMode(true);
        // Starting the service creates it on first use; later starts run its onStart again.
        startService(new Intent(this, EdgePeopleService.class));
    }

    protected void onPause() {
        super.onPause();
        edgeView.onPause();
        // The service's next poll, within about a second, shows the floating handle again.
        AppUtils.appInForeground = false;
    }

    protected void onResume() {
        super.onResume();
        AppUtils.appInForeground = true;
        edgeView.onResume();
        // A tap on the handle may only resume this activity, and the new start clears the
        // service's pending launch.
        startService(new Intent(this, EdgePeopleService.class));
    }
}
