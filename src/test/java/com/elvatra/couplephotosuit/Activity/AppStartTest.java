/*
 * Checks that the launcher screen shows one grid cell for each entry in
 * SelectFrameActivity.frameIds, and that the launch intent from the package manager names an
 * Activity.
 */
package com.elvatra.couplephotosuit.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** Starts the app as the launcher does and writes a screenshot of its window to target/start.png. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheFrameGrid() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is looked up from the launch intent rather than named, so the test follows
        // whichever activity the manifest marks as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Idling lets pending layout work finish, so the grid has created its child cells.
        TestSupport.idle();

        GridView grid = activity.findViewById(com.elvatra.couplephotosuit.R.id.gridFrameList);
        assertEquals(SelectFrameActivity.frameIds.size(), grid.getChildCount());
        View window = activity.getWindow().getDecorView();
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            TestSupport.draw(window).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
