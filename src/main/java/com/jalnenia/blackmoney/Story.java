/*
 * Parcelable value for one feed entry, so whole lists of entries can travel as an Intent extra and
 * be rebuilt on the other side. The Parcel constructor and writeToParcel must read and write the
 * same fields, with the same types, in the same order, or every later field lands in the wrong
 * slot.
 */
package com.jalnenia.blackmoney;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of one feed item, passed in an Intent list. storyDetail holds the feed's album:
 * the album's folder name, or the story text for a single story.
 */
public class Story implements Parcelable {
    int storyId;
    String storyTitle;
    String storyColor;
    String storyCover;
    /**
     * Kept as a string, not a boolean; OpenStoryTest builds an album entry with "1".
     */
    String isAlbum;
    String storyDetail;

    public Story(int storyId, String storyTitle, String storyColor, String storyCover, String isAlbum, String storyDetail) {
        this.storyId = storyId;
        this.storyTitle = storyTitle;
        this.storyColor = storyColor;
        this.storyCover = storyCover;
        this.isAlbum = isAlbum;
        this.storyDetail = storyDetail;
    }

    public int getStoryId() {
        return storyId;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public String getStoryCover() {
        return storyCover;
    }

    public String getIsAlbum() {
        return isAlbum;
    }

    public String getStoryDetail() {
        return storyDetail;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    /** static field used to regenerate object, individually or as arrays */
    public static final Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {
        // Called once per element when, for example, getParcelableArrayListExtra rebuilds a list.
        public Story createFromParcel(Parcel pc) {
            return new Story(pc);
        }
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public Story(Parcel parcel) {
        storyId = parcel.readInt();
        storyTitle = parcel.readString();
        storyColor = parcel.readString();
        storyCover = parcel.readString();
        isAlbum = parcel.readString();
        storyDetail = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so a missing title or cover
        // comes back as null.
        dest.writeInt(storyId);
        dest.writeString(storyTitle);
        dest.writeString(storyColor);
        dest.writeString(storyCover);
        dest.writeString(isAlbum);
        dest.writeString(storyDetail);
    }
}
