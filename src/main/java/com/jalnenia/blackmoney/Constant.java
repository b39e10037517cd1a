/*
 * Shared string constants: content and store URLs, path segments, the JSON file name, preference
 * keys and a local broadcast action.
 */
package com.jalnenia.blackmoney;

public class Constant {

    public static final String ROOT_URL = "http://www.content-host.example/projects/android/";
    /**
     * Default shared preference that, when set, replaces ROOT_URL as the content root.
     */
    public static final String ROOT_URL_KEY = "rootUrl";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=SampleStudio";
    public static final String MAIN_JSON = "app-data.json";
    public static final String ALBUM = "album/";
    public static final String IMAGES = "images/";
    /**
     * Boolean preference key; DetailActivity uses it to pick the album URL or the image URL for a
     * story's cover.
     */
    public static final String HAS_ALBUM = "isAlbum";
    public static final String ALBUM_TITLE = "albumTitle";
    public static final String START_AD_SERVICE = "startAdService";
    public static final String JSON = "app-data.json";
}
