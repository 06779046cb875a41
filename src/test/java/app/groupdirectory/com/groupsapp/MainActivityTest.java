/*
 * Checks MainActivity's shell: the first screen, the bottom navigation's labels, font spans and
 * tab switches, the back button's two-press exit, and the rating prompt. shown idles the main
 * looper first, because fragment transactions run on it. Each start() builds a new activity
 * through create, start and resume, which counts as one more start for the rating count. That
 * count persists in shared preferences across all the activities of one test.
 */
package app.groupdirectory.com.groupsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.Menu;

import app.groupdirectory.com.groupsapp.Utils.MenuCustomFont;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() throws Exception {
        // The lists load on start, so a server must be listening even though no list is checked
        // here.
        TestSupport.emptyServer();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment shown(MainActivity activity) {
        // Runs pending transactions, so the fragment found is the one shown after the last click.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void startShowsCategoriesAndTheNavigationSwapsScreens() {
        MainActivity activity = start();
        assertTrue(shown(activity) instanceof CategoriesFragment);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Every item shows its label, not only the selected one.
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, navigation.getLabelVisibilityMode());
        Menu menu = navigation.getMenu();
        String[] labels = {"Categories", "All Groups", "Add Group"};
        for (int i = 0; i < labels.length; i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            assertEquals(labels[i], title.toString());
            // Each title carries exactly one MenuCustomFont span.
            assertEquals(1, title.getSpans(0, title.length(), MenuCustomFont.class).length);
        }

        activity.findViewById(R.id.action_item2).performClick();
        assertTrue(shown(activity) instanceof AllGroupsFragment);
        activity.findViewById(R.id.action_item3).performClick();
        assertTrue(shown(activity) instanceof AddLinkFragment);
        activity.findViewById(R.id.action_item1).performClick();
        assertTrue(shown(activity) instanceof CategoriesFragment);
    }

    @Test
    public void backPutsCategoriesBackThenLeavesOnASecondPressWithinTwoSeconds() {
        MainActivity activity = start();
        activity.findViewById(R.id.action_item2).performClick();
        assertTrue(shown(activity) instanceof AllGroupsFragment);

        // From another tab, the first back returns to Categories and shows the exit hint instead
        // of closing.
        activity.onBackPressed();
        assertEquals("Press Back Again to Exit", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof CategoriesFragment);
        assertFalse(activity.isFinishing());

        // After 2.1 seconds the earlier press has expired, so this press only starts a new
        // two-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // This press comes within two seconds of the previous one, so the activity closes.
        assertTrue(activity.isFinishing());
    }

    private static Dialog ratePrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The rate dialog is recognised as the showing one whose layout has btn_never.
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_never) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void ratePromptShowsFromTheThirdStartUntilNever() {
        start();
        start();
        // Two starts are below the threshold of three, so no prompt appears.
        assertNull(ratePrompt());
        start();
        Dialog prompt = ratePrompt();
        assertNotNull(prompt);

        // btn_never reaches the activity's onClickRateNow or onClickNeverReminder handler, here
        // the never one, which stores the choice and dismisses the dialog.
        prompt.findViewById(R.id.btn_never).performClick();
        assertFalse(prompt.isShowing());
        start();
        // With a choice stored, the fourth start stays silent.
        assertNull(ratePrompt());
    }

    @Test
    public void rateNowOpensTheStorePage() {
        start();
        start();
        MainActivity activity = start();
        // The third start's activity shows the prompt, and its Rate Now button opens the store
        // page.
        ratePrompt().findViewById(R.id.btn_rate_now).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The id in the URI is the app's package name.
        assertEquals("market://details?id=app.groupdirectory.com.groupsapp", store.getDataString());
        start();
        // Rating counts as a choice too, so later starts stay silent.
        assertNull(ratePrompt());
    }
}
