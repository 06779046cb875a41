/*
 * Shows a single group whose name and link arrive as the intent extras "groupname" and
 * "grouplink". Tapping join opens the link in whatever app can view it, and tapping share sends a
 * plain-text message holding the link and this app's store page. The screen also loads a banner ad
 * and an interstitial ad, and the interstitial displays itself as soon as it has finished loading.
 * The up arrow finishes the activity.
 */
package app.groupdirectory.com.groupsapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class OnlyGroupActivity extends AppCompatActivity {

    Context context;
    TextView groupNameView, joinView, shareView;
    String groupName, groupLink;
    InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.only_group_layout);

        // The two values are read once here and then used later by the join and share click
        // handlers.
        Bundle extras = getIntent().getExtras();
        groupName = extras.getString("groupname");
        groupLink = extras.getString("grouplink");

        context = this;


        groupNameView = (TextView) findViewById(R.id.tv_grpnmae);
        joinView = (TextView) findViewById(R.id.tv_grpjoin);
        shareView = (TextView) findViewById(R.id.tv_grpshare);

        groupNameView.setText(groupName);

        joinView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // ACTION_VIEW on the parsed link lets the system pick an activity that handles the
                // link's scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(groupLink)));
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The message is built when the button is tapped, and getPackageName makes the
                // store URL point to this app's own listing.
                String sendMsg = "Join this group " + groupLink + "\nDownload this application to join more groups \nhttps://play.google.com/store/apps/details?id=" + getPackageName();

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Group");
                sendIntent.putExtra(Intent.EXTRA_TEXT, sendMsg);

                // createChooser always shows the picker, with "Share Group" as its title, rather
                // than reusing a default app.
                startActivity(Intent.createChooser(sendIntent, "Share Group"));
            }
        });


        // The action bar can be null when the theme has none, so the up-button setup is skipped in
        // that case.
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // set banner Ad
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

        AdRequest adRequest = adRequestBuilder.build();
        mAdView.loadAd(adRequest);


        // initialise the interstitial ad
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource, and it must be set before loadAd is called.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("C08DB07920EAA93826E85D8115816DF0")
                .build();
        interstitialAd.loadAd(interstitialRequest);

        // The listener is attached after loadAd is called. onAdLoaded shows the interstitial
        // straight away, and the other callbacks do nothing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes this activity, which returns to the screen below it in the back
        // stack.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
