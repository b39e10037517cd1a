/*
 * Lists the stories of one album with native ads mixed into the list, and opens a story in
 * DetailActivity after an interstitial ad. getStoryDetail takes the album from the Story chosen in
 * the launching intent, downloads and parses the album's JSON on a worker thread, and fills
 * arrayListDetail and mRecyclerViewItems with the same stories. On the UI thread,
 * addNativeExpressAds then inserts ad views at every ITEMS_PER_AD-th index of mRecyclerViewItems,
 * the ads are sized and loaded one after another, and the adapter is set. A click on a story maps
 * its list position back to an index in arrayListDetail before the detail screen is launched.
 * While the activity is resumed, a local broadcast also triggers an interstitial.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemActivity extends AppCompatActivity {

    /**
     * Used only for StartApp's back, resume and pause hooks; each ad fallback creates its own
     * StartAppAd.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    Utility utility = new Utility();

    private ProgressDialog loadingProgress;
    private BroadcastReceiver mAdServiceReceiver;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView.Adapter mRecyclerAdapter;
    /**
     * Adapter data: StoryDetail items, with a NativeExpressAdView at index 0, ITEMS_PER_AD,
     * 2*ITEMS_PER_AD and so on once addNativeExpressAds has run.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    /**
     * Stories only, in album order; click positions are mapped to its indices, and DetailActivity
     * receives this list.
     */
    private ArrayList<StoryDetail> arrayListDetail = new ArrayList<>();

    /**
     * Album name taken from the selected Story; used to build the album URL and passed on to
     * DetailActivity.
     */
    private String mAlbum;

    JsonReader jsonReader;

    /**
     * A native express ad is placed at every ITEMS_PER_AD-th position of the list.
     */
    public static final int ITEMS_PER_AD = 5;
    /**
     * The AdSize for your native express ad.
     */
    private static final int NATIVE_EXPRESS_AD_WIDTH = 320;
    /**
     * Together with the width, this is the size in dp that setUpAndLoadNativeExpressAds gives
     * every ad slot.
     */
    private static final int NATIVE_EXPRESS_AD_HEIGHT = 132;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Created before getStoryDetail runs, because that method shows the dialog and its worker
        // thread dismisses it.
        loadingProgress = utility.loadingProgressDialog(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdViewBottom = findViewById(R.id.adViewBottom);
        assert mAdViewBottom != null;
        mAdViewBottom.loadAd(adRequest);

        mRecyclerView = findViewById(R.id.recyclerView);
        assert mRecyclerView != null;

        mRecyclerView.setHasFixedSize(true);

        // Use a linear layout manager.
        mLayoutManager = new LinearLayoutManager(getBaseContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Without a connection, only a toast appears and nothing opens.
                if (utility.isConnectingToInternet(ItemActivity.this)) {
                    final int finalPos;
                    // Positions that are multiples of ITEMS_PER_AD hold ads and are not clickable
                    if ((position % ITEMS_PER_AD)!=0){
                        // Subtracts the leading ad at index 0 and one more for each later ad
                        // before this position. For example, with ads at 0 and 5, position 1 gives
                        // 1 - 1 - 0 = 0, position 4 gives 3, and position 6 gives 6 - 1 - 1 = 4.
                        finalPos = position - 1 - position/ITEMS_PER_AD;
                        // The dialog stays up until the interstitial either loads or fails.
                        loadingProgress.show();
                        final InterstitialAd interstitialAd = new InterstitialAd(ItemActivity.this);
                        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // The detail screen opens from onAdClosed after the user dismisses
                                // this ad.
                                hideProgressDialog();
                                utility.showInterstitial(interstitialAd);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                hideProgressDialog();
                                // On failure the detail screen opens at once, and a StartApp ad is
                                // shown as well.
                                Intent detailIntent = new Intent(getBaseContext(), DetailActivity.class);
                                detailIntent.putExtra("arrayListDetail", arrayListDetail);
                                detailIntent.putExtra("detailPosition", finalPos);
                                detailIntent.putExtra("album",mAlbum);
                                startActivity(detailIntent);
                                StartAppAd startAppAd = new StartAppAd(ItemActivity.this);
                                startAppAd.showAd();
                                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                            }
                            @Override
                            public void onAdClosed() {
                                // finalPos is final, so these callbacks, which run later, see the
                                // index computed at click time.
                                Intent detailIntent = new Intent(getBaseContext(), DetailActivity.class);
                                detailIntent.putExtra("arrayListDetail",arrayListDetail);
                                detailIntent.putExtra("detailPosition",finalPos);
                                detailIntent.putExtra("album",mAlbum);
                                startActivity(detailIntent);
                            }
                        });
                        utility.loadInterstitial(interstitialAd);
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        // Registered only between onResume and onPause; each broadcast loads a new interstitial,
        // shows it when ready, and shows a StartApp ad if loading fails or after the interstitial
        // closes.
        mAdServiceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final InterstitialAd mInterstitialAd = new InterstitialAd(ItemActivity.this);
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

    public void getStoryDetail(){
        new Thread() {
            public void run() {
                try {
                    Bundle bundle = getIntent().getExtras();
                    // The list of albums and the chosen index come from the launching intent; the
                    // chosen Story's detail is used as the album name.
                    ArrayList<Story> arrayList = bundle.getParcelableArrayList("arrayList");
                    int pos = bundle.getInt("position");
                    // A missing list skips the download and leaves both lists empty; the UI step
                    // still runs and shows a single ad slot.
                    if (arrayList!=null) {
                        mAlbum = arrayList.get(pos).getStoryDetail();

                        jsonReader = new JsonReader();
                        // Blocking network fetch of the album JSON, which is why this runs off the
                        // UI thread.
                        String jsonString = jsonReader.fetchData(utility.getAlbumUrl(ItemActivity.this,mAlbum).concat(Constant.JSON));
                        JSONObject jsonObj = new JSONObject(jsonString);
                        // The items value is read as a string and then parsed again as an array.
                        JSONArray jsonArrayNode = new JSONArray(jsonObj.getString("items"));
                        for (int i = 0; i < jsonArrayNode.length(); i++) {
                            JSONObject jsonObjectContent = jsonArrayNode.getJSONObject(i);
                            StoryDetail item = new StoryDetail(
                                    jsonObjectContent.getInt("id"),
                                    jsonObjectContent.getString("title"),
                                    jsonObjectContent.getString("cover"),
                                    jsonObjectContent.getString("detail"),
                                    jsonObjectContent.has("desc")?jsonObjectContent.getString("desc"):""
                            );
                            arrayListDetail.add(item);
                            // The same StoryDetail goes into both lists here, before any ads are
                            // inserted, so at this point the two lists match one to one.
                            mRecyclerViewItems.add(item);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                hideProgressDialog();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Ads must be inserted before the sizing and loading step, which casts
                            // the item at each ITEMS_PER_AD-th index to an ad view.
                            addNativeExpressAds();
                            setUpAndLoadNativeExpressAds();

                            mRecyclerAdapter = new StoryDetailAdapter(ItemActivity.this, mRecyclerViewItems);
                            mRecyclerView.setAdapter(mRecyclerAdapter);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
        loadingProgress.show();
    }

    public void hideProgressDialog() {
        if (loadingProgress!=null){
            loadingProgress.dismiss();
        }
    }
    /*
     * Add Native Express ads to the items list.
     */
    private void addNativeExpressAds() {
        // Loop through the items array and place a new Native Express ad in every ith position in
        // the items List.
        for (int i = 0; i <= mRecyclerViewItems.size(); i += ITEMS_PER_AD) {
            final NativeExpressAdView adView = new NativeExpressAdView(ItemActivity.this);
            mRecyclerViewItems.add(i, adView);
        }
    }

    /**
     * Sets up and loads the Native Express ads.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ad.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // Visits the same indices that addNativeExpressAds filled; after that loop the
                    // size is 1 to 4 past the last ad index, so every get(i) here lands on an ad.
                    for (int i = 0; i <= mRecyclerViewItems.size(); i += ITEMS_PER_AD) {
                        final NativeExpressAdView adView =
                                (NativeExpressAdView) mRecyclerViewItems.get(i);
                        adView.setAdSize(new AdSize(NATIVE_EXPRESS_AD_WIDTH, NATIVE_EXPRESS_AD_HEIGHT));
                        adView.setAdUnitId(getString(R.string.native_ad_unit_id));
                    }
                    // Load the first Native Express ad in the items list.
                    loadNativeExpressAd(0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the Native Express ads in the items list.
     */
    private void loadNativeExpressAd(final int index) {
        // The chain of loads ends here once the next ad index passes the end of the list.
        if (index >= mRecyclerViewItems.size()) {
            return;
        }
        Object item = mRecyclerViewItems.get(index);
        if (!(item instanceof NativeExpressAdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.");
        }

        final NativeExpressAdView adView = (NativeExpressAdView) item;

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous Native Express ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous Native Express ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("ItemActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.");
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }
        });

        // Load the Native Express ad.
        adView.loadAd(new AdRequest.Builder().build());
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

        if (id == android.R.id.home) {
            // The up arrow behaves like the back key.
            onBackPressed();
            return true;
        }

        // Opens the DEVELOPER_URL page when Utility reports a connection; otherwise it shows a
        // toast.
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
                // PLAY_STORE_URL ends in id=, so appending the package name gives this app's store
                // page.
                String url = Constant.PLAY_STORE_URL.concat(appPackageName);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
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
        // list is in the foreground.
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
