/*
 * Checks the three list screens against a directory of three groups, two in Family and one in
 * Sports: the categories grid with its counts, one category's groups in SingleGroup, and all
 * groups on MainActivity's second tab. Each list is awaited until its adapter is set, then
 * filtered through its SearchView and tapped, to check which activity starts and with which
 * extras. Further tests cover the empty view for an empty or unreachable directory, the up arrow,
 * and searches typed before the lists arrive.
 */
package app.groupdirectory.com.groupsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import directory.DirectoryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Kept as a constant because one test checks that tapping this group passes this exact link
     * on.
     */
    private static final String FAMILY_LINK = "https://chat.example.com/invite/FAMILYFAMILY0001";

    private DirectoryServer server;

    @Before
    public void fillDirectory() throws Exception {
        server = TestSupport.emptyServer();
        TestSupport.addGroup("Family Friends", "Family", FAMILY_LINK);
        TestSupport.addGroup("Cousins", "Family", "https://chat.example.com/invite/COUSINSCOUSIN002");
        TestSupport.addGroup("Football Fans", "Sports", "https://chat.example.com/invite/FOOTBALLFOOTB003");
    }

    /**
     * findViewByPosition returns only laid-out rows, so the position must be on screen.
     */
    private static String text(RecyclerView list, int position, int id) {
        View item = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the adapter, which is set only once the list reply arrives.
     */
    private static RecyclerView loadedList(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.waitForList(list);
        return list;
    }

    private static void search(Activity activity, String query) throws InterruptedException {
        ((SearchView) activity.findViewById(R.id.search_bar)).setQuery(query, false);
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void categoriesShowTheirCountsSearchAndOpenTheirGroups() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = loadedList(activity);
        // Three groups give two categories: Family holds two groups and Sports one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Family", text(list, 0, R.id.tv_name));
        assertEquals("2", text(list, 0, R.id.tv_details));
        assertEquals("1", text(list, 1, R.id.tv_details));

        // Upper-case SPO still finds Sports, so the category search ignores case.
        search(activity, "SPO");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sports", text(list, 0, R.id.tv_name));
        // Taps filtered row 0, which must open Sports, not Family at unfiltered position 0.
        TestSupport.tap(list, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleGroup.class.getName(), opened.getComponent().getClassName());
        // The category travels in the extra named groupname, which is also the extra SingleGroup
        // is started with.
        assertEquals("Sports", opened.getStringExtra("groupname"));
    }

    @Test
    public void aCategoryListsOnlyItsGroupsAndOpensOne() throws Exception {
        Intent intent = new Intent().putExtra("groupname", "Family");
        SingleGroup activity = Robolectric.buildActivity(SingleGroup.class, intent).setup().get();
        RecyclerView list = loadedList(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is Cousins, the second Family group.
        assertEquals("Family · English", text(list, 1, R.id.tv_details));

        // "fam" matches Family Friends but not Cousins, so this search goes by group name even
        // though both groups are in Family.
        search(activity, "fam");
        assertEquals(1, list.getAdapter().getItemCount());
        TestSupport.tap(list, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlyGroupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Family Friends", opened.getStringExtra("groupname"));
        // The link extra passes the group's link on to OnlyGroupActivity.
        assertEquals(FAMILY_LINK, opened.getStringExtra("grouplink"));
    }

    @Test
    public void upArrowClosesACategory() {
        Intent intent = new Intent().putExtra("groupname", "Family");
        SingleGroup activity = Robolectric.buildActivity(SingleGroup.class, intent).setup().get();
        // android.R.id.home is the item id the up arrow sends.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allGroupsListEveryGroupSearchAndOpenOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // action_item2 is the All Groups tab.
        activity.findViewById(R.id.action_item2).performClick();
        TestSupport.waitFor(() -> true);
        RecyclerView list = loadedList(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        // Groups are listed in the order they were added, so Football Fans comes last.
        assertEquals("Football Fans", text(list, 2, R.id.tv_name));

        search(activity, "foot");
        assertEquals(1, list.getAdapter().getItemCount());
        TestSupport.tap(list, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlyGroupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Football Fans", opened.getStringExtra("groupname"));
    }

    @Test
    public void anEmptyDirectoryShowsTheEmptyView() throws Exception {
        // Clears the directory filled by fillDirectory, so every list comes back empty.
        TestSupport.emptyServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = loadedList(activity);
        // With no items, the list is hidden and null_layout is shown in its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.null_layout).getVisibility());
    }

    @Test
    public void anUnreachableServerShowsEmptyListsThatStillSearch() throws Exception {
        // With the server stopped, every load fails.
        TestSupport.stopServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedList(activity);
        // Searching a list whose load failed must still work and keep the empty view.
        search(activity, "fam");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.null_layout).getVisibility());

        activity.findViewById(R.id.action_item2).performClick();
        TestSupport.waitFor(() -> true);
        loadedList(activity);
        search(activity, "fam");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.null_layout).getVisibility());
    }

    @Test
    public void aSearchTypedWhileTheListsLoadIsIgnored() throws Exception {
        MainActivity activity;
        synchronized (server) { // the stand-in answers no list until this is left
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Searched before any list has arrived; this must neither crash nor leave a filter
            // behind.
            search(activity, "fam");
            activity.findViewById(R.id.action_item2).performClick();
            TestSupport.waitFor(() -> true);
            search(activity, "fam");
        }
        // All three groups show, so the early searches left no filter on the loaded list.
        assertEquals(3, loadedList(activity).getAdapter().getItemCount());
    }
}
