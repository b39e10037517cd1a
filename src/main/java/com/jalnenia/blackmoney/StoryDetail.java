/*
 * Holds one story's id, title, cover, detail and moral text, and lets it travel between activities
 * in a Parcel. writeToParcel writes an int and then four strings. The Parcel constructor, which
 * CREATOR calls, reads them back in that same order.
 */
package com.jalnenia.blackmoney;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryDetail implements Parcelable{
    int sdId;
    String sdTitle;
    String sdCover;
    String sdDetail;
    String sdMoral;

    /**
     * Leaves the id at 0 and all strings null.
     */
    public StoryDetail(){
    }
    public StoryDetail(int sdId, String sdTitle, String sdCover, String sdDetail, String sdMoral){
        this.sdId = sdId;
        this.sdTitle = sdTitle;
        this.sdCover = sdCover;
        this.sdDetail = sdDetail;
        this.sdMoral = sdMoral;
    }
    public int getSdId() {
        return sdId;
    }

    public void setSdId(int sdId) {
        this.sdId = sdId;
    }

    public String getSdTitle() {
        return sdTitle;
    }

    public void setSdTitle(String sdTitle) {
        this.sdTitle = sdTitle;
    }

    public String getSdCover() {
        return sdCover;
    }

    public void setSdCover(String sdCover) {
        this.sdCover = sdCover;
    }

    public String getSdDetail() {
        return sdDetail;
    }

    public void setSdDetail(String sdDetail) {
        this.sdDetail = sdDetail;
    }

    public String getSdMoral() {
        return sdMoral;
    }

    public void setSdMoral(String sdMoral) {
        this.sdMoral = sdMoral;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /** static field used to regenerate object, individually or as arrays */
    public static final Parcelable.Creator<StoryDetail> CREATOR = new Parcelable.Creator<StoryDetail>() {
        // Used by the platform when a StoryDetail or an array of them is read back from a Parcel.
        public StoryDetail createFromParcel(Parcel pc) {
            return new StoryDetail(pc);
        }
        public StoryDetail[] newArray(int size) {
            return new StoryDetail[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly. Swapping two strings would silently mix up
     * fields, and a new field must be added on both sides in the same position.
     */
    public StoryDetail(Parcel parcel) {
        sdId = parcel.readInt();
        sdTitle = parcel.readString();
        sdCover = parcel.readString();
        sdDetail = parcel.readString();
        sdMoral = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sdId);
        dest.writeString(sdTitle);
        dest.writeString(sdCover);
        dest.writeString(sdDetail);
        dest.writeString(sdMoral);
    }
}
