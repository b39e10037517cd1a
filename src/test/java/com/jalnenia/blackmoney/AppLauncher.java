/*
 * Single JUnit test used as a way to run the app. It starts the home screen on the sample content
 * that AppTestBase serves, then prints the toolbar title, the cover image URL, every path the host
 * served, and the title on each card.
 */
package com.jalnenia.blackmoney;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start, not a test: serves the sample content, runs MainActivity, the manifest's launcher,
 * under Robolectric, and prints what the home screen shows. README: mvn -q test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity home = startHome();
        System.out.println("Toolbar: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Cover image: " + home.utility.getRootUrl(home).concat(home.coverImage));
        System.out.println("Content host served: " + host.requests());
        RecyclerView list = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A card is laid out only while it is visible, so each one is scrolled to and the
            // looper is idled before findViewByPosition can return it.
            list.scrollToPosition(i);
            idle();
            TextView title = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.textViewTitle);
            System.out.println("Card " + (i + 1) + ": " + title.getText());
        }
    }
}
