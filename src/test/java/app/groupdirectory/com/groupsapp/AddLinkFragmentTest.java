/*
 * Drives the Add Group screen of MainActivity against the local DirectoryServer, seeded with two
 * groups so the category spinner holds Sports and Games. openForm switches to the third tab, waits
 * until the spinner is filled, and then clears toasts so each test reads only its own. submit
 * fills the form with the checkbox ticked and taps submit. The tests check the spinner's contents,
 * that a good add shows in both lists, the field errors and toasts for bad input, that the
 * spinner's category is sent when the box is unticked, and what happens with the server stopped.
 */
package app.groupdirectory.com.groupsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import directory.DirectoryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddLinkFragmentTest {

    /**
     * A link the form accepts; the tests build rejected links from it by appending a character or
     * changing its scheme.
     */
    private static final String LINK = "https://chat.example.com/invite/ABCDEFGHIJKLMNOP";

    /**
     * Kept so a test can count the groups the server holds at its end.
     */
    private DirectoryServer server;
    private MainActivity activity;
    private Spinner categories;

    @Before
    public void openForm() throws Exception {
        server = TestSupport.emptyServer();
        TestSupport.addGroup("Football Fans", "Sports", "https://chat.example.com/invite/FOOTBALLFOOTB003");
        TestSupport.addGroup("Chess Club", "Games", "https://chat.example.com/invite/CHESSCHESSCH004");
        // setup takes the activity through create, start and resume, so its first load has already
        // begun.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // action_item3 is the Add Group tab; the form's views exist only after the fragment
        // transaction runs, hence the waits that follow.
        activity.findViewById(R.id.action_item3).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.sp_cat) != null);
        categories = activity.findViewById(R.id.sp_cat);
        // The spinner gets its adapter only once the categories reply arrives.
        TestSupport.waitFor(() -> categories.getAdapter() != null);
        // Clears any toasts left from loading, so the later null checks see only this test's
        // toasts.
        ShadowToast.reset();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void submit(String name, String link, String category) throws Exception {
        field(R.id.et_grpnme).setText(name);
        field(R.id.et_grplink).setText(link);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        field(R.id.et_catname).setText(category);
        activity.findViewById(R.id.tv_submit).performClick();
        // A condition that holds at once still idles the main looper for 100 ms, which lets the
        // click's work and any reply settle.
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void categorySpinnerListsTheServersCategories() {
        // Sports comes before Games, matching the order in which their groups were added.
        assertEquals(2, categories.getCount());
        assertEquals("Sports", categories.getItemAtPosition(0));
        assertEquals("Games", categories.getItemAtPosition(1));
    }

    @Test
    public void aValidGroupReachesTheServerAndShowsInTheLists() throws Exception {
        // The category field stays hidden until the box is ticked.
        assertEquals(View.GONE, field(R.id.et_catname).getVisibility());
        submit("Mum's Friends", LINK, "Family");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Group added successfully", ShadowToast.getTextOfLatestToast());
        // The link field is emptied after a successful send, unlike after a failed one, as the
        // unreachable-server test checks.
        assertEquals("", field(R.id.et_grplink).getText().toString());

        activity.findViewById(R.id.action_item1).performClick();
        TestSupport.waitFor(() -> true);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.waitForList(list);
        // There are now three categories: Sports, Games and the new Family.
        assertEquals(3, list.getAdapter().getItemCount());

        activity.findViewById(R.id.action_item2).performClick();
        TestSupport.waitFor(() -> true);
        RecyclerView groups = activity.findViewById(R.id.recycler_view);
        TestSupport.waitForList(groups);
        // Position 2 is the new group, listed after the two seeded ones.
        View added = groups.getLayoutManager().findViewByPosition(2);
        assertEquals("Mum's Friends", ((TextView) added.findViewById(R.id.tv_name)).getText().toString());
        // English appears even though submit never sets a language.
        assertEquals("Family · English", ((TextView) added.findViewById(R.id.tv_details)).getText().toString());
    }

    @Test
    public void eachFaultIsReportedAndNothingIsSent() throws Exception {
        // Each case makes exactly one field faulty and keeps the fields checked before it valid,
        // so the expected error is unambiguous.
        submit("", LINK, "Family");
        assertEquals("Please enter valid name", field(R.id.et_grpnme).getError().toString());
        // Three characters is below the four-character minimum named in the message.
        submit("abc", LINK, "Family");
        assertEquals("Groupname Should minimum 4 and maximum 40 charactrer long",
                field(R.id.et_grpnme).getError().toString());
        // Appending a single character is enough for the link to be rejected.
        submit("Family Friends", LINK + "X", "Family");
        assertEquals("Please enter valid group link", field(R.id.et_grplink).getError().toString());
        // The error is cleared so the next assertion proves the scheme change sets it again,
        // rather than reading the old one.
        field(R.id.et_grplink).setError(null);
        submit("Family Friends", LINK.replace("http", "ftp:"), "Family");
        assertEquals("Please enter valid group link", field(R.id.et_grplink).getError().toString());
        // Field errors raise no toast, and nothing was sent, so no success toast appears either.
        assertNull(ShadowToast.getTextOfLatestToast());
        submit("Family Friends", LINK, "");
        // An empty category is reported by a toast, not by a field error.
        assertEquals("Please enter Category name", ShadowToast.getTextOfLatestToast());

        // The server still holds only the two seeded groups, so none of the faulty submits reached
        // it.
        assertEquals(2, server.size());
    }

    @Test
    public void uncheckingTheBoxSendsTheSpinnersCategory() throws Exception {
        // This submit fails on the short name but leaves the link and the ticked box in place, so
        // only the name and the box need changing.
        submit("abc", LINK, "Family");
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(false);
        field(R.id.et_grpnme).setText("Family Friends");
        activity.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        activity.findViewById(R.id.action_item1).performClick();
        TestSupport.waitFor(() -> true);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.waitForList(list);
        // There are still two categories, so the group went under an existing one, not under
        // Family.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anUnreachableServerKeepsTheFormAndItsInput() throws Exception {
        // Stopping the server before the form reopens makes its categories request fail.
        TestSupport.stopServer();
        // Switching away and back builds the form again, so it reloads its categories.
        activity.findViewById(R.id.action_item1).performClick();
        TestSupport.waitFor(() -> true);
        activity.findViewById(R.id.action_item3).performClick();
        TestSupport.waitFor(() -> true);
        Spinner emptyCategories = activity.findViewById(R.id.sp_cat);
        TestSupport.waitFor(() -> emptyCategories.getAdapter() != null);
        // A failed load still sets an adapter, just an empty one.
        assertEquals(0, emptyCategories.getCount());

        submit("Family Friends", LINK, "Family");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Group not sent, please try again", ShadowToast.getTextOfLatestToast());
        // The link is kept, so the user can resend without typing it again.
        assertEquals(LINK, field(R.id.et_grplink).getText().toString());
    }
}
