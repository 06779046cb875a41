/*
 * Builds MainActivity against an empty local DirectoryServer and waits for its first list. It then
 * draws the window's decor view into an ARGB_8888 bitmap of the same size and compresses that into
 * target/main-screen.png. NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package app.groupdirectory.com.groupsapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would, with Robolectric as its host: the directory server's
 * stand-in on this machine, then MainActivity; once the first screen has loaded it writes a
 * picture of the screen and prints its path. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty directory, so the first screen shows its empty state.
        TestSupport.emptyServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this wait, the picture would show the screen before the reply arrived.
        TestSupport.waitForList((RecyclerView) activity.findViewById(R.id.recycler_view));

        View screen = activity.getWindow().getDecorView();
        // Width and height come from the layout done during setup; a zero size would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file);
    }
}
