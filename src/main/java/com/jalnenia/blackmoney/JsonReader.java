/*
 * Downloads the body of a URL as a string for the feed parser. fetchData opens an
 * HttpURLConnection and reads the stream through Utility only on a 200 response. Its finally block
 * always disconnects. Callers get either the body text or an empty string, never an exception for
 * network errors.
 */
package com.jalnenia.blackmoney;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class JsonReader {
    /**
     * TAG for Debug
     */
    public String TAG = getClass().toString();
    /**
     * utility class
     */
    Utility utility = new Utility();
    /**
     * Request for Json; returns an empty string when the request fails
     */
    public String fetchData(String stringURL) throws JSONException {
        String result = "";
        utility.checkStrictModeThread();
        HttpURLConnection httpconn = null;
        try {
            final URL url = new URL(stringURL);
            httpconn = (HttpURLConnection) url.openConnection();
            // Any other status, such as 404 or 500, skips reading and leaves result as the empty
            // string.
            if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpconn.getInputStream();
                if (inputStream != null) {
                    result = utility.convertStreamToString(inputStream);
                } else {
                    Log.i("Input Stream is Null", "Input Stream is Null");
                }
            }

        } catch (final UnsupportedEncodingException e) {
            Log.e("Exception", e.getMessage());

        } catch (final IOException e) {
            Log.e("IOException", e.getMessage());
        } finally {
            // httpconn is still null when new URL throws on a malformed string (a
            // MalformedURLException, caught as an IOException), hence the check.
            if (httpconn != null) {
                httpconn.disconnect();
            }
        }
        return result;
    }
}
