/*
 * Starts the activity the manifest marks as launcher, using the launch intent resolved by the
 * package manager, and runs it through setup as a real launch would. It then renders each list row
 * and prints the row's text together with the name of the drawable whose bitmap matches the row
 * image, or "photo" when none matches. It asserts nothing, so the printed output is the whole
 * result.
 */
package com.lanvolin.s6_edge_people;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric, as
 * Android does, and prints the rows of the settings screen with the icon each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the package manager answers from the app manifest, so this resolves
        // the MAIN/LAUNCHER activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Started " + activity.getClass().getName());
        ListView list = activity.findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ImageView image = row.findViewById(R.id.image);
            String icon = "photo";
            // Tries every drawable id in R.drawable, and the last one that matches wins; a
            // drawable that decodes to null never matches, because sameAs(null) is false.
            for (Field field : R.drawable.class.getFields()) {
                if (((BitmapDrawable) image.getDrawable()).getBitmap()
                        .sameAs(BitmapFactory.decodeResource(activity.getResources(), field.getInt(null)))) {
                    icon = field.getName();
                }
            }
            System.out.println("row " + i + ": " + ((TextView) row.findViewById(R.id.str)).getText() + " [" + icon + "]");
        }
    }
}
