package com.jalnenia.blackmoney;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * Binds each Story to a card with its title, its cover image and a background color derived from
 * the story id.
 */
public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ItemViewHolder> {
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context mContext;
    private int[] mItemColors;
    /**
     * This is the caller's list, not a copy. MainActivity appends to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Story> mDataset;
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;
        public final TextView textViewTitle;
        public final NetworkImageView networkImageViewItem;
        public ItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            networkImageViewItem = itemView.findViewById(R.id.networkImageViewItem);
        }
    }
    /**
     * utility class
     */
    Utility utility = new Utility();
    // Provide a suitable constructor (depends on the kind of dataset)
    public StoryAdapter(Context context, ArrayList<Story> myDataset) {
        mContext = context;
        mDataset = myDataset;
        // item_colors must not be empty, because getItemColor takes a remainder by its length.
        mItemColors = context.getResources().getIntArray(R.array.item_colors);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_story, parent, false);

        return new ItemViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Story storyItem = mDataset.get(position);
        holder.textViewTitle.setText(storyItem.getStoryTitle());

        // Initializing ImageLoader
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // Story covers are names appended to the image base URL.
        holder.networkImageViewItem.setImageUrl(utility.getImageUrl(mContext).concat(storyItem.getStoryCover()), imageLoader);

        // The color depends only on the id, so a story keeps the same color across rebinds.
        holder.cardView.setCardBackgroundColor(getItemColor(String.valueOf(storyItem.getStoryId())));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Hash a string into one of the item colors.
     *
     * @param id
     *            string to get color code from
     * @return color code corresponding to the hash of the string
     */
    private int getItemColor(String id) {
        // Computes hash = hash * 31 + codePoint, starting from 7; (hash << 5) - hash equals 31 *
        // hash. For "1": 7 * 31 + 49 = 266, and with 5 colors 266 % 5 = 1. Overflow can make hash
        // negative. The remainder keeps that sign, and abs brings it back into 0..length-1.
        int hash = 7;
        for (int i = 0, len = id.length(); i < len; i++) {
            hash = id.codePointAt(i) + (hash << 5) - hash;
        }
        int index = Math.abs(hash % mItemColors.length);
        return mItemColors[index];
    }
}
