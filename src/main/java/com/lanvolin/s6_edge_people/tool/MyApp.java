package com.lanvolin.s6_edge_people.tool;

import android.app.Activity;
import android.app.Application;

/**
 * The application object. EdgeActivity registers itself here when it is created.
 */
public class MyApp extends Application {
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
