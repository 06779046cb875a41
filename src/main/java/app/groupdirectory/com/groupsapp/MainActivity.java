/*
 * Runs the app's main screen: a bottom navigation bar that swaps fragments into R.id.frame_layout,
 * a banner ad, and a rating prompt handled by rateManager. onCreate builds everything and shows
 * the categories fragment first. onStart and onResume pass their lifecycle events on to
 * rateManager, which depends on onCreate having created it. Back only exits when pressed twice
 * within two seconds: the first press sets backPressedOnce, shows a toast and returns to the
 * categories fragment, and a delayed Runnable clears the flag again.
 */
package app.groupdirectory.com.groupsapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Toast;

import app.groupdirectory.com.groupsapp.Utils.MenuCustomFont;
import app.groupdirectory.com.groupsapp.Utils.NavigationHelper;
import app.groupdirectory.com.groupsapp.Utils.RateManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    FragmentTransaction fragmentTransaction;
    /**
     * True only during the two-second window after a first back press, and read by onBackPressed
     * to decide whether to exit.
     */
    boolean backPressedOnce = false;
    Context context;
    RateManager rateManager;

    /**
     * Rebuilds the item's title as a SpannableString with one MenuCustomFont span across its whole
     * length, using the typeface asset named by R.string.typeface_medium_font, which is loaded
     * again on every call.
     */
    private void applyFont(final MenuItem item) {

        //specify typeface
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_medium_font));

        //create new font span
        SpannableString spannableString = new SpannableString(item.getTitle());
        spannableString.setSpan(new MenuCustomFont("", typeface), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //set new menu title with applied font
        item.setTitle(spannableString);
    }


    @Override
    public void onBackPressed() {

        // A second press inside the window falls through to the default handling, which finishes
        // the activity.
        if (backPressedOnce) {

            super.onBackPressed();

        } else {

            backPressedOnce = true;
            Toast.makeText(this, "Press Back Again to Exit", Toast.LENGTH_SHORT).show();

            // The first press also puts the categories fragment back in place of whatever tab
            // fragment was showing; the selected navigation item is not changed here.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, CategoriesFragment.newInstance());
            fragmentTransaction.commit();

            // reset backPressedOnce to false to require a double tap to exit
            new Handler().postDelayed(new Runnable() {

                // Runs on the main thread 2000 ms after the first press: pressing again at 1.5 s
                // exits, while pressing at 2.5 s shows the toast again.
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }


    /**
     * Takes a View so it can act as a click handler; all it does is pass the choice to
     * rateManager, as onClickRateNow does too.
     */
    public void onClickNeverReminder(View view) {

        rateManager.neverRemind();
    }


    public void onClickRateNow(View view) {

        rateManager.rateNow();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;
        rateManager = new RateManager(this);

        //bottom navigation setting
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        NavigationHelper.configure(navigation);

        // Initialize the Ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // With the emulator registered as a test device, ad requests sent from an emulator are
        // served as test ads.
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

        AdRequest adRequest = adRequestBuilder.build();
        mAdView.loadAd(adRequest);



        // iterate over menu items
        Menu menu = navigation.getMenu();
        // The item count is read once, before the loop starts.
        for (int i = 0, size = menu.size(); i < size; i++) {

            MenuItem menuItem = menu.getItem(i);

            //set custom font to submenus of current menu item (if item has submenu)
            SubMenu subMenu = menuItem.getSubMenu();
            // Items in a submenu get the font before their parent item does, and items without a
            // submenu skip this step.
            if (subMenu != null && subMenu.size() > 0) {

                for (int j = 0, subMenuSize = subMenu.size(); j < subMenuSize; j++) {

                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFont(subMenuItem);
                }
            }

            //set custom font to current menu item
            applyFont(menuItem);
        }


        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        Fragment fragment = null;

                        // Each of the three navigation ids maps to a new fragment instance, which
                        // then replaces the one in the frame layout.
                        switch (item.getItemId()) {
                            case R.id.action_item1:
                                fragment = CategoriesFragment.newInstance();
                                break;
                            case R.id.action_item2:
                                fragment = AllGroupsFragment.newInstance();
                                break;
                            case R.id.action_item3:
                                fragment = AddLinkFragment.newInstance();
                                break;
                        }

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_layout, fragment);
                        fragmentTransaction.commit();

                        // Returning true makes the tapped item appear selected.
                        return true;
                    }
                });
        //end

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first screen is the categories fragment, and the same fragment is shown by the
        // action_item1 tab and by the first back press.
        fragmentTransaction.replace(R.id.frame_layout, CategoriesFragment.newInstance());
        fragmentTransaction.commit();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    @Override
    protected void onResume() {

        super.onResume();
        // rateManager gets onStart and onResume after the superclass calls, so both depend on the
        // instance set up in onCreate.
        rateManager.onResume();
    }


    @Override
    protected void onStart() {

        super.onStart();
        rateManager.onStart();
    }
}
