/*
 * Binds a mixed list of StoryDetail entries and NativeExpressAdView objects into a RecyclerView.
 * The view type depends only on the position: each multiple of ItemActivity.ITEMS_PER_AD is an ad
 * slot and every other position is a story row. The list passed in must therefore hold ad views
 * exactly at those positions. Story rows show the entry's title and an album title read from
 * preferences once, at construction.
 */
package com.jalnenia.blackmoney;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class StoryDetailAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int STORY_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private Context mContext;
    private int[] mItemColors;
    private List<Object> mRecyclerViewItems;
    private String albumTitle;
    private Utility utility = new Utility();

    public StoryDetailAdapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        mItemColors = context.getResources().getIntArray(R.array.item_colors);
        // Read only here, so every story row shows the same description: the title MainActivity
        // saved on the tap that led here.
        albumTitle = utility.getStringPreference(context, Constant.ALBUM_TITLE);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always an ad; with ITEMS_PER_AD at 8, positions 0, 8 and 16 are ads and 1
        // to 7 are stories.
        return (position % ItemActivity.ITEMS_PER_AD == 0) ? NATIVE_EXPRESS_AD_VIEW_TYPE
                : STORY_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // Any view type other than the story type falls through to the ad container.
        switch (viewType) {
            case STORY_ITEM_VIEW_TYPE:
                View storyItemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.cardview_item, viewGroup, false);
                viewHolder = new ItemViewHolder(storyItemLayoutView);
                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // fall through
            default:
                View nativeExpressLayoutView = LayoutInflater.from(
                        viewGroup.getContext()).inflate(R.layout.native_express_ad_container,
                        viewGroup, false);
                viewHolder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case STORY_ITEM_VIEW_TYPE:
                // This branch has no catch, so any object other than a StoryDetail at a story
                // position throws ClassCastException.
                StoryDetail storyItem = (StoryDetail) mRecyclerViewItems.get(position);
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                itemHolder.textViewTitle.setText(storyItem.getSdTitle());
                itemHolder.textViewDesc.setText(albumTitle);
                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // fall through
            default:
                // A failed cast is caught and leaves the ad card empty.
                try {
                    NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
                    NativeExpressAdView adView = (NativeExpressAdView) mRecyclerViewItems.get(position);
                    ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                    // A recycled card may still hold a previous ad view, and this ad view may
                    // still sit in an older card. Clearing both keeps one ad per card.
                    if (adCardView.getChildCount() > 0) {
                        adCardView.removeAllViews();
                    }
                    // addView throws IllegalStateException when the child already has a parent,
                    // which is why the detach comes first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adCardView.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public int getItemCount() {
        // Counts ads and stories together, since both occupy positions.
        return mRecyclerViewItems.size();
    }

    /**
     * Holds only the empty container; the ad view itself is attached during binding.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView textViewTitle;
        public final TextView textViewDesc;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewDesc = itemView.findViewById(R.id.textViewDesc);
        }
    }
}
