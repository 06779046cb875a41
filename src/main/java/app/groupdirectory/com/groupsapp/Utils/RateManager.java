/*
 * Keeps a start count and the user's choice in private SharedPreferences, so both outlast any one
 * activity. onStart raises the count. onResume shows the rate_dialog layout while no choice is
 * stored and the count is at least STARTS_BEFORE_PROMPT. rateNow and neverRemind each store a
 * choice, which stops every later prompt, and dismiss the dialog.
 */
package app.groupdirectory.com.groupsapp.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.groupdirectory.com.groupsapp.R;

/**
 * Counts the app's starts and, from the third on, asks for a rating until the user rates or says
 * never. The prompt's buttons reach the activity's onClickRateNow and onClickNeverReminder
 * through android:onClick.
 */
public class RateManager {

    private static final String PREFS = "rate_manager";
    private static final String KEY_STARTS = "starts";
    private static final String KEY_CHOICE = "choice";
    private static final int STARTS_BEFORE_PROMPT = 3;

    private final Activity activity;
    private final SharedPreferences prefs;
    private Dialog dialog;

    public RateManager(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public void onStart() {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // onResume right after this already sees the new count.
        prefs.edit().putInt(KEY_STARTS, prefs.getInt(KEY_STARTS, 0) + 1).apply();
    }

    public void onResume() {
        // Only the key's presence is checked, so "rate" and "never" both silence the prompt for
        // good.
        boolean chosen = prefs.contains(KEY_CHOICE);
        // The isShowing check keeps a second resume from stacking another dialog over a visible
        // one. For example, with starts = 3 and no choice stored, the prompt shows.
        if (!chosen && prefs.getInt(KEY_STARTS, 0) >= STARTS_BEFORE_PROMPT
                && (dialog == null || !dialog.isShowing())) {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.rate_dialog);
            dialog.show();
        }
    }

    public void rateNow() {
        choose("rate");
        // The choice is saved before the store page opens, so coming back from it does not prompt
        // again.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public void neverRemind() {
        choose("never");
    }

    private void choose(String choice) {
        prefs.edit().putString(KEY_CHOICE, choice).apply();
        // Null when this instance never showed the prompt, since the field starts empty for every
        // new RateManager.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
