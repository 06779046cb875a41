/*
 * Starts OnlyGroupActivity with a group's name, category and link in its extras and checks in one
 * pass that the name is shown, that join opens the link for viewing, that share goes through a
 * chooser carrying a send intent whose text includes the link, and that the up arrow finishes the
 * activity.
 */
package app.groupdirectory.com.groupsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OnlyGroupActivityTest {

    @Test
    public void showsTheGroupJoinsSharesAndCloses() {
        String link = "https://chat.example.com/invite/FAMILYFAMILY0001";
        Intent intent = new Intent()
                .putExtra("groupname", "Family Friends")
                .putExtra("groupcat", "Family")
                .putExtra("grouplink", link);
        OnlyGroupActivity activity = Robolectric.buildActivity(OnlyGroupActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("Family Friends", ((TextView) activity.findViewById(R.id.tv_grpnmae)).getText().toString());

        activity.findViewById(R.id.tv_grpjoin).performClick();
        // getNextStartedActivity takes the started intents in turn, so the next call returns the
        // share chooser.
        Intent join = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals(link, join.getDataString());

        activity.findViewById(R.id.tv_grpshare).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Checked with contains, since the shared text may hold more than the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
