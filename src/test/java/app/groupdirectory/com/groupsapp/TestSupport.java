/*
 * Keeps one DirectoryServer for the whole test run on the port taken from AppHelper.SERVER_URL, so
 * the app's requests reach it unchanged. emptyServer starts it on first use and clears it on every
 * call, addGroup seeds it, and stopServer shuts it down so the next emptyServer starts a new one.
 * waitFor alternates real sleeps, which let the app's background threads run, with idling the main
 * looper, which delivers their results. tap sends a down and an up event at an item's centre.
 */
package app.groupdirectory.com.groupsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import app.groupdirectory.com.groupsapp.Utils.AppHelper;
import directory.DirectoryServer;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The directory server's stand-in at AppHelper's address, and waits and taps for the tests. */
final class TestSupport {

    /**
     * Static, so it outlives each test; a test that never calls emptyServer reuses whatever state
     * the last test left behind.
     */
    private static DirectoryServer server;

    /** The stand-in, started once, with an empty directory. */
    static DirectoryServer emptyServer() throws IOException {
        if (server == null) {
            // The port is parsed from the URL, so the server and the app always agree on it.
            server = new DirectoryServer().start(new URL(AppHelper.SERVER_URL).getPort());
        }
        // Cleared on every call, even right after a start, so each test begins with an empty
        // directory.
        server.clear();
        return server;
    }

    /** Stops the stand-in, so that the app's requests find no server; emptyServer starts it again. */
    static void stopServer() {
        server.stop();
        // Setting the field to null is what makes the next emptyServer start a new server instead
        // of clearing a stopped one.
        server = null;
    }

    static void addGroup(String name, String category, String link) {
        // Every seeded group is in English, which is why the lists show "· English".
        server.add(Map.of("name", name, "category", category, "language", "English", "link", link));
    }

    /** Lets the app's background loads finish and the main looper run, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms real sleep plus 20 ms of looper time, about 4 s of real
        // time, before it gives up.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test with "timed out" rather than going on with a half-loaded screen.
        assertTrue("timed out", done.getAsBoolean());
        // An extra 100 ms of looper time lets work posted after the awaited step, such as binding
        // rows, run; even waitFor(() -> true) does this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitForList(RecyclerView list) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null);
    }

    /** A finger's tap on the item at position, as the list's touch listener receives it. */
    static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        // The item's centre in the list's own coordinates, since an item's left and top are
        // measured relative to the list.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up event 10 ms after the down, at the same spot, reads as a single tap to the list's
        // GestureDetector.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
