/*
 * Application subclass that stores itself in a static field when created and lazily builds one
 * shared Volley ImageLoader over one request queue, backed by an in-memory bitmap cache keyed by
 * URL. getInstance returns null until onCreate has run.
 */
package com.jalnenia.blackmoney;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the Volley request queue and the image loader that the screens share.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        // The loader is built on the first call only; every later call returns the same loader,
        // queue and cache.
        if (mImageLoader == null) {
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                // LruCache with the default sizeOf counts entries, so at most 20 bitmaps are kept
                // and the least recently used one is evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
