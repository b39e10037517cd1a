/*
 * Shows one story from a list passed in the launching intent, with its title, text, an optional
 * moral card and a cover image, and lets the user step through neighbouring stories. onCreate sets
 * up the toolbar and ads, then calls getStoryDetail, which reads the list, start position and
 * album on a worker thread and hands off to showStory. showStory works out the story text,
 * fetching it over the network when the detail names a .txt file, and then fills the views on the
 * UI thread. The prev and next handlers move trackPos within the list bounds and call showStory
 * again. While the activity is resumed, a local broadcast triggers an interstitial ad.
 */
package com.jalnenia.blackmoney;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity {

    /**
     * Ties StartApp's back, resume and pause handling to this activity; the ad receiver builds its
     * own StartAppAd instances instead of using this one.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Volley image loader shared through AppController; showStory fetches it again if it is null
     * when it sets a cover.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    Utility utility = new Utility();

    private ProgressDialog loadingProgress;
    private BroadcastReceiver mAdServiceReceiver;

    /**
     * Stories from the intent extras, indexed by trackPos; showStory and the prev and next
     * handlers all read this list.
     */
    private ArrayList<StoryDetail> arrayListDetail = new ArrayList<>();

    String mAlbum;
    /**
     * Index of the shown story; set from the detailPosition extra and kept between 0 and the last
     * index by the prev and next handlers.
     */
    int trackPos = 0;

    JsonReader jsonReader;
    /**
     * Written by showStory's worker thread and read by its UI runnable, which sets it as the
     * description text.
     */
    String storyDesc;

    TextView textViewTitle;
    TextView textViewDesc;
    TextView textViewMoral;
    CardView cardViewMoral;
    NetworkImageView networkImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Created before getStoryDetail runs, because getStoryDetail and showStory both show this
        // dialog and their worker threads dismiss it.
        loadingProgress = utility.loadingProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Relies on setSupportActionBar above; the up button is routed to onBackPressed in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdViewBottom = findViewById(R.id.adViewBottom);
        assert mAdViewBottom != null;
        mAdViewBottom.loadAd(adRequest);

        NativeExpressAdView nativeExpressAdView = findViewById(R.id.nativeExpressAdView);
        assert nativeExpressAdView != null;
        nativeExpressAdView.loadAd(adRequest);

        networkImageView = findViewById(R.id.networkImageView);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewDesc = findViewById(R.id.textViewDesc);
        textViewMoral = findViewById(R.id.textViewMoral);
        cardViewMoral = findViewById(R.id.cardViewMoral);
        // Hidden until showStory finds a non-empty moral for the current story.
        cardViewMoral.setVisibility(View.GONE);

        // Registered only between onResume and onPause; each broadcast builds a fresh
        // interstitial, shows it once loaded, and shows a StartApp ad if loading fails or after
        // the interstitial closes.
        mAdServiceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final InterstitialAd mInterstitialAd = new InterstitialAd(DetailActivity.this);
                mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        utility.showInterstitial(mInterstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        StartAppAd startAppAd = new StartAppAd(getBaseContext());
                        startAppAd.showAd();
                        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                    }
                    @Override
                    public void onAdClosed() {
                        StartAppAd startAppAd = new StartAppAd(getBaseContext());
                        startAppAd.showAd();
                        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                    }
                });
                utility.loadInterstitial(mInterstitialAd);
            }
        };

        getStoryDetail();
    }

    /**
     * Reads the extras on a worker thread and renders on the UI thread. If the extras are missing,
     * the error is logged and the list stays empty with trackPos 0. The later get(0) then throws
     * inside showStory's catch, and no story is shown.
     */
    public void getStoryDetail(){
        new Thread() {
            public void run() {
                try {
                    Bundle bundle = getIntent().getExtras();
                    arrayListDetail = bundle.getParcelableArrayList("arrayListDetail");
                    trackPos = bundle.getInt("detailPosition");
                    mAlbum = bundle.getString("album");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The dialog is dismissed whether or not the extras were read, so a failure does
                // not leave it spinning.
                hideProgressDialog();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            showStory(trackPos);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
        loadingProgress.show();
    }

    private void showStory(final int index) {
        new Thread() {
            public void run() {
                try {
                    // A detail ending in ".txt" names a file in the album folder and is fetched
                    // here, off the UI thread. For example, "story1.txt" is appended to the album
                    // URL. Any other detail is the story text itself.
                    if (arrayListDetail.get(index).getSdDetail().endsWith(".txt")){
                        jsonReader = new JsonReader();
                        // The album URL is built by Utility from mAlbum, which getStoryDetail sets
                        // before it calls showStory.
                        storyDesc = jsonReader.fetchData(utility.getAlbumUrl(DetailActivity.this,mAlbum).concat(arrayListDetail.get(index).getSdDetail()));
                    }else{
                        storyDesc = arrayListDetail.get(index).getSdDetail();
                    }
                }catch (Exception e){
                    // A failed fetch leaves storyDesc as it was, so the previous story's text, or
                    // nothing on the first call, is displayed.
                    e.printStackTrace();
                }
                hideProgressDialog();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Title, moral and cover are read at the same final index, so all the
                            // views describe one story even if trackPos changes meanwhile.
                            textViewTitle.setText(arrayListDetail.get(index).getSdTitle());
                            textViewDesc.setText(storyDesc);
                            // TextUtils.isEmpty treats both a null and an empty moral as absent
                            // and hides the card.
                            if (TextUtils.isEmpty(arrayListDetail.get(index).getSdMoral())){
                                cardViewMoral.setVisibility(View.GONE);
                            } else{
                                cardViewMoral.setVisibility(View.VISIBLE);
                                textViewMoral.setText(arrayListDetail.get(index).getSdMoral());
                            }
                            if (imageLoader==null) {
                                imageLoader = AppController.getInstance().getImageLoader();
                            }
                            // With the HAS_ALBUM preference set, the cover file name is appended
                            // to the album URL; otherwise it is appended to the URL from
                            // getImageUrl.
                            if (utility.getBooleanPreference(getBaseContext(), Constant.HAS_ALBUM)){
                                networkImageView.setImageUrl(utility.getAlbumUrl(DetailActivity.this,mAlbum).concat(arrayListDetail.get(index).getSdCover()), imageLoader);
                            }else{
                                networkImageView.setImageUrl(utility.getImageUrl(DetailActivity.this).concat(arrayListDetail.get(index).getSdCover()), imageLoader);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
        loadingProgress.show();
    }

    public void onClickPrev(View view){
        try {
            // At the first story the index stays 0 and the same story is loaded again.
            if (trackPos>0){
                trackPos = trackPos - 1;
            }
            showStory(trackPos);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onClickNext(View view){
        try {
            // At the last story the index stays put and that story is reloaded; with an empty list
            // size()-1 is -1, so trackPos stays 0 and showStory's get(0) throws inside its own
            // catch.
            if (trackPos < arrayListDetail.size()-1){
                trackPos = trackPos + 1;
            }
            showStory(trackPos);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        if (loadingProgress!=null){
            loadingProgress.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow behaves like the back key, so StartApp's back handling runs too.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Opens the DEVELOPER_URL page in a viewer when Utility reports a connection; otherwise it
        // shows a toast.
        if (id == R.id.action_settings) {
            if (utility.isConnectingToInternet(this)) {
                String url = Constant.DEVELOPER_URL;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
            return true;
        }

        if (id == R.id.action_rateus) {
            if (utility.isConnectingToInternet(this)) {
                final String appPackageName = getApplicationContext().getPackageName();
                // PLAY_STORE_URL ends in id=, so appending the app's package name gives this app's
                // store page.
                String url = Constant.PLAY_STORE_URL.concat(appPackageName);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(),getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // Pairs with the unregister in onPause, so the ad broadcast is handled only while this
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAdServiceReceiver,
                new IntentFilter(Constant.START_AD_SERVICE));
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdServiceReceiver);
    }
}
