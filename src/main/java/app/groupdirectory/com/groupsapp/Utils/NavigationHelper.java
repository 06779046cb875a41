/*
 * Holds one static setup step for a BottomNavigationView, to be called once the view exists; it
 * changes only the view's label visibility mode.
 */
package app.groupdirectory.com.groupsapp.Utils;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * Settings of the main screen's bottom navigation.
 */
public class NavigationHelper {

    /** Every item shows its label, not only the selected one. */
    public static void configure(BottomNavigationView navigation) {
        navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }
}
