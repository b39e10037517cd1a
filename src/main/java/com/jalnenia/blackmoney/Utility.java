/*
 * Stateless helpers that screens call through their own Utility instances. They read and write the
 * default shared preferences, check connectivity, build a loading dialog, drive interstitial ads,
 * read a stream into a string and build content URLs. Each URL method reads the root URL
 * preference afresh on every call, so changing Constant.ROOT_URL_KEY, as the tests do, redirects
 * all later requests without restarting anything.
 */
package com.jalnenia.blackmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helpers shared by the screens: network, preferences, progress dialog, interstitials and the
 * content URLs, which all start from getRootUrl.
 */
public class Utility {

    /**
     * Lets network requests run on the calling thread.
     */
    public void checkStrictModeThread() {
        // permitAll lifts every check of the thread policy for the calling thread, disk access
        // included, and it holds until another policy is set on that thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /**
     * Decodes as UTF-8 and ends every line, the last one too, with '\n': "a\r\nb" comes back as
     * "a\nb\n", and empty input gives "". Closing the reader also closes the stream.
     */
    public String convertStreamToString(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line).append('\n');
        }
        reader.close();
        return stringBuilder.toString();
    }

    public ProgressDialog loadingProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Only the message is set; the caller shows and dismisses the dialog.
        progressDialog.setMessage(context.getString(R.string.loading));
        return progressDialog;
    }

    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline; AppTestBase.goOffline uses exactly this to cut
        // every screen off.
        return networkInfo != null && networkInfo.isConnected();
    }

    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getStringPreference(Context context, String key) {
        // A missing key gives "", just as a missing boolean gives false below.
        return getPreferences(context).getString(key, "");
    }

    public void saveStringPreference(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public boolean getBooleanPreference(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public void saveBooleanPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Shows the interstitial only once it has loaded.
     */
    public void showInterstitial(InterstitialAd interstitialAd) {
        // A call made before the load finishes is dropped, not queued; the caller has to call
        // again later.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void loadInterstitial(InterstitialAd interstitialAd) {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Constant.ROOT_URL, unless the preference Constant.ROOT_URL_KEY names another root.
     */
    public String getRootUrl(Context context) {
        return getPreferences(context).getString(Constant.ROOT_URL_KEY, Constant.ROOT_URL);
    }

    public String getJsonUrl(Context context) {
        return getRootUrl(context).concat(Constant.MAIN_JSON);
    }

    public String getImageUrl(Context context) {
        return getRootUrl(context).concat(Constant.IMAGES);
    }

    public String getAlbumUrl(Context context, String album) {
        // For album "river" the result is root + Constant.ALBUM + "river/", so a file name can be
        // appended directly, as in the /album/river/app-data.json request the tests check.
        return getRootUrl(context).concat(Constant.ALBUM).concat(album).concat("/");
    }
}
