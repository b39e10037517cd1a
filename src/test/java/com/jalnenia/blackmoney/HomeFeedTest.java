/*
 * Checks the home screen against the sample feed that AppTestBase's host serves, and against feeds
 * that cannot be used: text that is not JSON, an item with a missing field partway through the
 * list, and a host that refuses connections.
 */
package com.jalnenia.blackmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import contenthost.ContentHost;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class HomeFeedTest extends AppTestBase {

    @Test
    public void homeShowsTheFeedFromTheContentHost() throws Exception {
        MainActivity home = startHome();

        assertEquals(home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = home.findViewById(R.id.recyclerView);
        String[] titles = {"Tales of the River", "Mountain Stories", "The Honest Woodcutter", "The Lost Coin"};
        // The adapter must hold exactly the four sample items, in feed order.
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            list.scrollToPosition(i);
            idle();
            TextView title = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.textViewTitle);
            assertEquals(titles[i], title.getText().toString());
        }
        // Id 1 hashes to 7 * 31 + '1' = 266, and 266 % 5 picks the second colour.
        list.scrollToPosition(0);
        idle();
        CardView card = (CardView) list.getLayoutManager().findViewByPosition(0);
        assertEquals(home.getResources().getIntArray(R.array.item_colors)[1], card.getCardBackgroundColor().getDefaultColor());
        // The host logs every request path; the feed, the banner and the first card's cover must
        // all have been fetched.
        assertTrue(host.requests().contains("/app-data.json"));
        assertTrue(host.requests().contains("/images/banner.png"));
        assertTrue(host.requests().contains("/images/river.png"));
    }

    @Test
    public void aFeedThatCannotBeReadLeavesTheListEmptyOrKeepsTheItemsBeforeTheBadOne() throws Exception {
        String good = "{\"id\":1,\"title\":\"Kept\",\"color\":\"#fff\",\"cover\":\"a.png\",\"album\":\"text\"}";
        String noTitle = "{\"id\":2,\"color\":\"#fff\",\"cover\":\"b.png\",\"album\":\"text\"}";
        // The second feed's items are good, missing title, good. Reading stops at the bad item, so
        // only the first is kept and the count is 1, while "not json" gives 0.
        String[] feeds = {"not json", "{\"node\":[{\"image\":\"x.png\",\"items\":[" + good + "," + noTitle + "," + good + "]}]}"};
        int[] expectedCounts = {0, 1};
        for (int i = 0; i < feeds.length; i++) {
            // Each feed gets its own folder and host, and serve repoints the root URL, so the next
            // startHome reads that feed.
            Path folder = Files.createTempDirectory("feed");
            Files.write(folder.resolve("app-data.json"), feeds[i].getBytes("UTF-8"));
            ContentHost feedHost = serve(folder);
            RecyclerView list = startHome().findViewById(R.id.recyclerView);
            assertEquals(feeds[i], expectedCounts[i], list.getAdapter().getItemCount());
            feedHost.stop();
        }
        // Unreachable host: the stopped server's port refuses the connection.
        host.stop();
        // The root URL is set back to the stopped host because serve had pointed it at the last
        // temporary host.
        setRootUrl(host.url());
        RecyclerView list = startHome().findViewById(R.id.recyclerView);
        // A refused connection also leaves an adapter set, with no items.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
