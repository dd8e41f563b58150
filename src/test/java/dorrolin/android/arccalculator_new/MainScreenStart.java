/*
 * Asserts nothing: it builds the real MainActivity with native graphics, so the saved picture
 * holds actual pixels, and prints each tape footer for a quick look at the labels.
 */
package dorrolin.android.arccalculator_new;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start in its host: launches the manifest's MainActivity, prints the five tapes' names
 * and writes the window to target/main-screen.png. Run it with -Dtest=MainScreenStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs start-up work posted to the main thread before the footers are read or the window
        // is drawn.
        ShadowLooper.idleMainLooper();
        for (CV_TAPE tape : new CV_TAPE[]{activity.tapeHeight, activity.tapeWidth, activity.tapeRadius, activity.tapeChord, activity.tapeAngle})
            System.out.println(tape.footer);
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, so the whole window fits.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; try-with-resources closes the stream when the
        // block ends.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
