/*
 * Follows the paths from a home card to a story. An album card opens the album screen with the
 * whole feed and the tapped position as extras and stores the album title and flag in preferences;
 * a single-story card opens the story screen directly. The tests also cover the album list's ad
 * rows, an album fetch that fails, the story text and moral, paging with Prev and Next, and taps
 * made offline. Preferences are read through a plain Utility instance, since Utility keeps no
 * state.
 */
package com.jalnenia.blackmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OpenStoryTest extends AppTestBase {
    Utility utility = new Utility();

    @Test
    public void aTapOnAnAlbumCardOpensTheAlbumScreen() throws Exception {
        Intent intent = tapHomeCard(0);

        assertEquals(ItemActivity.class.getName(), intent.getComponent().getClassName());
        // The home screen passes the whole feed plus the tapped index, not a single Story.
        assertEquals(0, intent.getIntExtra("position", -1));
        ArrayList<Story> stories = intent.getParcelableArrayListExtra("arrayList");
        // For an album the detail string is the folder name, here "river", which later forms the
        // /album/river/ paths.
        assertEquals("river", stories.get(0).getStoryDetail());
        // These preferences are already written when the intent is recorded, before any album
        // screen exists.
        assertEquals("Tales of the River", utility.getStringPreference(RuntimeEnvironment.getApplication(), "albumTitle"));
        assertTrue(utility.getBooleanPreference(RuntimeEnvironment.getApplication(), "isAlbum"));
    }

    @Test
    public void aTapOnASingleStoryCardOpensItsStoryScreen() throws Exception {
        // The Lost Coin has neither isAlbum nor desc.
        Intent intent = tapHomeCard(3);

        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("detailPosition", -1));
        assertFalse(utility.getBooleanPreference(RuntimeEnvironment.getApplication(), "isAlbum"));
        DetailActivity story = startStory(intent);
        assertEquals("The Lost Coin", story.textViewTitle.getText().toString());
        assertEquals("A boy searched all day for a coin that was in his pocket.", story.textViewDesc.getText().toString());
        // With no moral, the moral card is hidden rather than left empty.
        assertEquals(View.GONE, story.cardViewMoral.getVisibility());
        assertTrue(host.requests().contains("/images/coin.png"));
    }

    @Test
    public void theAlbumScreenListsItsStoriesBetweenAdRowsAndOpensTheTappedStory() throws Exception {
        ItemActivity album = openAlbum();
        RecyclerView list = album.findViewById(R.id.recyclerView);

        // Seven stories with ad rows at 0 and 5.
        assertEquals(9, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        idle();
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("The Ferryman", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        // A story row's second line shows the album title, not story text.
        assertEquals("Tales of the River", ((TextView) row.findViewById(R.id.textViewDesc)).getText().toString());
        assertTrue(host.requests().contains("/album/river/app-data.json"));

        tap(list, 5);
        // Tapping the ad row opens nothing.
        assertNull(shadowOf(album).getNextStartedActivity());
        tap(list, 6);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // Row 6 minus the two ad rows above it gives story index 4.
        assertEquals(4, intent.getIntExtra("detailPosition", -1));
        assertEquals("river", intent.getStringExtra("album"));

        // A new card bound at an ad position takes the ad from the card that still holds it.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder card = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(card, 0);
        // One child means the ad view was moved into the new card, not duplicated or left out.
        assertEquals(1, ((ViewGroup) card.itemView).getChildCount());
    }

    @Test
    public void anAlbumThatCannotBeFetchedShowsOnlyAnAdRow() throws Exception {
        ArrayList<Story> stories = new ArrayList<>();
        // The "gone" album cannot be fetched from the host, which is what this test relies on.
        stories.add(new Story(9, "Gone", "#fff", "gone.png", "1", "gone"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
                .putExtra("arrayList", stories).putExtra("position", 0);

        RecyclerView list = startAlbum(intent).findViewById(R.id.recyclerView);
        // Only the ad row at position 0 remains.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theStoryScreenFetchesATxtStoryAndShowsItsMoralAndTheAlbumCover() throws Exception {
        DetailActivity story = openStory(openAlbum(), 1);

        assertEquals("The Ferryman", story.textViewTitle.getText().toString());
        // The screen must show the .txt file's contents exactly, so the sample file is read as
        // UTF-8 for the comparison.
        String text = new String(Files.readAllBytes(SAMPLE.resolve("album/river/ferry.txt")), "UTF-8");
        assertEquals(text, story.textViewDesc.getText().toString());
        assertEquals(View.VISIBLE, story.cardViewMoral.getVisibility());
        assertEquals("Patience carries you across.", story.textViewMoral.getText().toString());
        // The cover comes from the album's folder on the host.
        assertTrue(host.requests().contains("/album/river/cover.png"));

        // Back from the next story, the text is fetched again while the UI thread runs nothing.
        story.onClickNext(null);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        story.onClickPrev(null);
        long end = System.currentTimeMillis() + 10000;
        // No idle() runs in this loop, so the second ferry.txt request can only come from a thread
        // other than the main looper; the loop gives up after 10000 ms.
        while (Collections.frequency(host.requests(), "/album/river/ferry.txt") < 2) {
            assertTrue("not fetched off the UI thread", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void prevAndNextPageThroughTheListAndStayAtTheEnds() throws Exception {
        DetailActivity story = openStory(openAlbum(), 1);
        // Prev on the first story stays on The Ferryman, six Nexts reach The Stone Bridge, a
        // seventh stays there, and Prev steps back to The Fisher's Net.
        String[] pages = {"Prev", "Next", "Next", "Next", "Next", "Next", "Next", "Next", "Prev"};
        String[] titles = {"The Ferryman", "The Heron", "The Two Boats", "The Mill", "The Flood",
                "The Fisher's Net", "The Stone Bridge", "The Stone Bridge", "The Fisher's Net"};
        for (int i = 0; i < pages.length; i++) {
            ArrayList<View> buttons = new ArrayList<>();
            // Buttons are found by their visible labels, so renaming a label breaks this lookup.
            story.getWindow().getDecorView().findViewsWithText(buttons, pages[i], View.FIND_VIEWS_WITH_TEXT);
            buttons.get(0).performClick();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(titles[i], story.textViewTitle.getText().toString());
        }
    }

    @Test
    public void offlineATapShowsTheInternetErrorAndOpensNothing() throws Exception {
        MainActivity home = startHome();
        // Two home screens now exist: home, and the one openAlbum started.
        ItemActivity album = openAlbum();
        goOffline();

        // Offline, the home tap must be refused before any screen starts, and the internet error
        // toast must show.
        tap(home.findViewById(R.id.recyclerView), 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Row 1 is a story row, not an ad, so the refusal can only come from the offline check.
        tap(album.findViewById(R.id.recyclerView), 1);
        assertNull(shadowOf(album).getNextStartedActivity());
        assertEquals(home.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
    }
}
