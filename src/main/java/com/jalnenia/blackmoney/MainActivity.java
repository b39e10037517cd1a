/*
 * Shows the story list. onCreate sets up ads, the toolbar and the RecyclerView bound to arrayList,
 * then calls getStory. getStory fills arrayList and arrayListDetail from the JSON feed on a
 * background thread and hands them to the UI thread. A tap saves the item's title and album flag
 * to preferences, loads an interstitial, and opens ItemActivity or DetailActivity once the ad
 * closes or fails to load. Both lists are filled in one loop, so a position indexes the same feed
 * item in each, and a periodic local broadcast makes the resumed activity load more ads.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Start App Ad Startup class
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Declaring utility object
     */
    Utility utility = new Utility();
    /**
     * Declaring progress dialog
     */
    ProgressDialog progressDialog;

    /**
     * Replaced with a new instance on the loader thread at each getStory call.
     */
    JsonReader jsonReader;
    /**
     * The backing list of StoryAdapter; it is only appended to on the UI thread inside getStory's
     * runnable, followed by notifyDataSetChanged.
     */
    private ArrayList<Story> arrayList = new ArrayList<>();
    /**
     * Parallel to arrayList index for index; passed whole to DetailActivity together with the
     * tapped position.
     */
    private ArrayList<StoryDetail> arrayListDetail = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mRecyclerAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private ImageLoader mImageLoader = AppController.getInstance().getImageLoader();
    NetworkImageView mNetworkImageView;
    /**
     * Written by the loader thread and read on the UI thread in the runnable that thread posts; it
     * stays null if the feed fails before the cover is read.
     */
    String coverImage = null;

    /**
     * Built in onCreate and registered only between onResume and onPause, so ticks that arrive
     * while the activity is paused are not answered here.
     */
    private BroadcastReceiver mAdServiceReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** Start App Ad Code for splash screen */
        StartAppSDK.init(this, this.getString(R.string.developer_id), this.getString(R.string.app_id));
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.GLOOMY)
                        .setLogo(R.mipmap.ic_launcher)
                        .setAppName(this.getString(R.string.app_name))
        );
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show progress dialog while loading
        progressDialog = utility.loadingProgressDialog(this);
        //AdMob Load at bottom
        final AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdViewBottom = findViewById(R.id.adViewBottom);
        assert mAdViewBottom != null;
        mAdViewBottom.loadAd(adRequest);

        mNetworkImageView = findViewById(R.id.networkImageView);

        mRecyclerView = findViewById(R.id.recyclerView);
        assert mRecyclerView != null;
        // A fixed size lets RecyclerView skip re-measuring itself when its items change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getBaseContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds arrayList itself, so appending to that list and notifying is enough to
        // show new stories.
        mRecyclerAdapter = new StoryAdapter(MainActivity.this, arrayList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, mRecyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Offline taps only show a toast: no preference is written and no screen
                        // opens.
                        if (utility.isConnectingToInternet(MainActivity.this)) {
                            // isAlbum is "1" for album items; getStory defaults it to "0" when the
                            // feed omits the key.
                            if (arrayList.get(position).getIsAlbum().equals("1")) {
                                utility.saveStringPreference(getBaseContext(), Constant.ALBUM_TITLE, arrayList.get(position).getStoryTitle());
                                utility.saveBooleanPreference(getBaseContext(), Constant.HAS_ALBUM, true);
                            } else {
                                utility.saveStringPreference(getBaseContext(), Constant.ALBUM_TITLE, arrayList.get(position).getStoryTitle());
                                utility.saveBooleanPreference(getBaseContext(), Constant.HAS_ALBUM, false);
                            }
                            // The dialog covers the wait for the interstitial and is hidden in
                            // onAdLoaded or onAdFailedToLoad.
                            progressDialog.show();
                            final InterstitialAd interstitialAd = new InterstitialAd(MainActivity.this);
                            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                            interstitialAd.setAdListener(new AdListener() {
                                // Navigation waits for onAdClosed, so the target screen opens only
                                // after the user dismisses the ad.
                                @Override
                                public void onAdLoaded() {
                                    hideProgressDialog();
                                    utility.showInterstitial(interstitialAd);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    hideProgressDialog();
                                    // Album items go to ItemActivity with arrayList; the others go
                                    // to DetailActivity with arrayListDetail. Both use the same
                                    // position because the lists are parallel.
                                    if (arrayList.get(position).getIsAlbum().equals("1")) {
                                        Intent intent = new Intent(getBaseContext(), ItemActivity.class);
                                        intent.putExtra("arrayList", arrayList);
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(getBaseContext(), DetailActivity.class);
                                        intent.putExtra("arrayListDetail", arrayListDetail);
                                        intent.putExtra("detailPosition", position);
                                        startActivity(intent);
                                    }
                                    StartAppAd startAppAd = new StartAppAd(MainActivity.this);
                                    startAppAd.showAd();
                                    startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);

                                }

                                @Override
                                public void onAdClosed() {
                                    if (arrayList.get(position).getIsAlbum().equals("1")) {
                                        Intent intent = new Intent(getBaseContext(), ItemActivity.class);
                                        intent.putExtra("arrayList", arrayList);
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(getBaseContext(), DetailActivity.class);
                                        intent.putExtra("arrayListDetail", arrayListDetail);
                                        intent.putExtra("detailPosition", position);
                                        startActivity(intent);
                                    }
                                }
                            });
                            // The listener set above must be in place before loading starts, since
                            // the outcome is reported only through it.
                            utility.loadInterstitial(interstitialAd);
                        }else{
                            Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

        // Called after the adapter is attached, so the UI-thread update in getStory has an adapter
        // to notify.
        getStory();

        // Ticks relayed as the local "startAdService" broadcast, answered while a screen is resumed
        new PeriodicTaskReceiver().startPeriodicTask(this);

        //AdMob Interstial Ad Load
        mAdServiceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A fresh InterstitialAd is built on each tick. If it loads it is shown, and a
                // StartAppAd follows when it closes or fails to load, so each tick ends in some
                // ad.
                final InterstitialAd mInterstitialAd = new InterstitialAd(MainActivity.this);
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


    }

    /**
     * Fetches the feed on a new thread and reads the items of node[0].items. Then, on the UI
     * thread, it sets the cover, appends the items to both lists and refreshes the list. Lists are
     * never cleared, so a second call duplicates every story.
     */
    public void getStory(){
        Thread thread = new Thread() {
            public void run() {
                    // Filled here and added to the adapter's lists on the UI thread.
                    final ArrayList<Story> stories = new ArrayList<>();
                    final ArrayList<StoryDetail> storyDetails = new ArrayList<>();
                    try {
                        jsonReader = new JsonReader();
                        // On failure fetchData returns "". new JSONObject then throws into the
                        // catch below, and both lists stay empty.
                        String jsonString = jsonReader.fetchData(utility.getJsonUrl(MainActivity.this));
                        JSONObject rootObj = new JSONObject(jsonString);
                        JSONArray nodeArray = rootObj.getJSONArray("node");
                        // Throws when node is missing or empty; the catch then leaves both lists
                        // empty and coverImage as it was.
                        coverImage = nodeArray.getJSONObject(0).getString("image");

                        // Parse the story items of the first node
                        JSONArray entryArray = new JSONArray(nodeArray.getJSONObject(0).getString("items"));
                        for (int i = 0; i < entryArray.length(); i++) {
                            JSONObject contentObject = entryArray.getJSONObject(i);
                            // Each item needs id, title, color, cover and album, or the loop
                            // aborts at that item; items parsed before it are still kept.
                            Story story = new Story(contentObject.getInt("id"), contentObject.getString("title"), contentObject.getString("color"), contentObject.getString("cover"), contentObject.has("isAlbum")?contentObject.getString("isAlbum"):"0", contentObject.getString("album"));
                            // album fills the detail slot of StoryDetail and desc, defaulting to
                            // "", fills the moral slot. This entry shares its index with the Story
                            // built above.
                            StoryDetail storyDetail = new StoryDetail(contentObject.getInt("id"), contentObject.getString("title"), contentObject.getString("cover"), contentObject.getString("album"), contentObject.has("desc")?contentObject.getString("desc"):"");
                            stories.add(story);
                            storyDetails.add(storyDetail);
                        }
                    } catch (Exception e) {
                        // Any failure, including the empty string from a failed fetch, ends
                        // parsing here; the partly filled lists still go to the UI thread.
                        e.printStackTrace();
                    }
                    // Runs whether or not parsing succeeded, before the UI update is posted.
                    hideProgressDialog();
                // Update the UI on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If coverImage is null, concat throws and the catch skips the cover,
                            // but the lists below are still appended.
                            String webUrl = utility.getRootUrl(MainActivity.this).concat(coverImage);
                            // Initializing ImageLoader
                            if (mImageLoader == null)
                                mImageLoader = AppController.getInstance().getImageLoader();
                            // Loading ImageView
                            mNetworkImageView.setImageUrl(webUrl, mImageLoader);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // The adapter's lists change only here on the UI thread, followed by the
                        // notify call.
                        arrayList.addAll(stories);
                        arrayListDetail.addAll(storyDetails);
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        thread.start();
        // The dialog stays up while the loader runs; the loader dismisses it through
        // hideProgressDialog.
        progressDialog.show();

    }
    /**
     * Method for hiding progress dialog
     */
    public void hideProgressDialog() {
        // The null check covers calls made before onCreate has built the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean handled = true;
        // The home, settings and rate branches each return true, even when offline and nothing
        // opens.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_settings) {
            if (utility.isConnectingToInternet(MainActivity.this)) {
                String url = Constant.DEVELOPER_URL;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }

        }else if(id == R.id.action_rateus ) {
            if (utility.isConnectingToInternet(MainActivity.this)) {
                // Appending the package name to the store base URL makes the link point at this
                // app's own listing.
                String url = Constant.PLAY_STORE_URL.concat(getApplicationContext().getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed(){
        // The StartAppAd gets the back press first, then the activity handles it as usual.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // Paired with the unregister call in onPause, so the receiver is registered at most once
        // at a time.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAdServiceReceiver, new IntentFilter(Constant.START_AD_SERVICE));
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdServiceReceiver);
    }

}
