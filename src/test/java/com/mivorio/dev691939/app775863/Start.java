/*
 * Finds the launcher activity through the package manager and loads its class by name. It then
 * drives that activity through its lifecycle and waits for its images. Finally it draws the decor
 * view into a bitmap and saves it as a PNG.
 */
package com.mivorio.dev691939.app775863;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a launcher would, under Robolectric, and writes its window to
 * target/start.png. Left out of the default test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void start() throws Exception
    {
        Application application = RuntimeEnvironment.getApplication();
        Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity. A
        // package with no launcher entry gives a null launchIntent and fails here.
        Class<? extends Activity> launchClass = Class.forName(launchIntent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and making it visible, so the
        // decor view is laid out before it is measured below.
        Activity activity = Robolectric.buildActivity(launchClass, launchIntent).setup().get();
        // Without this wait, images that load off the main thread would still be blank in the
        // screenshot.
        TestSupport.waitForImages(activity);

        View window = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels. createBitmap throws if the laid-out
        // window has a zero width or height.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and the target folder must already exist,
        // or this throws FileNotFoundException.
        try (OutputStream out = new FileOutputStream("target/start.png"))
        {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launchClass.getName() + "; wrote target/start.png");
    }
}
