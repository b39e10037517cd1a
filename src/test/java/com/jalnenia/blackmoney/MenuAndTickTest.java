/*
 * Checks what all three screens share. On each screen the overflow menu's two items open the
 * developer page and the store page for the package; offline they show the internet error toast
 * and open nothing, and the home button finishes the screen. It also checks that launching the
 * home screen keeps exactly one repeating alarm, and that firing it reaches local receivers as a
 * Constant.START_AD_SERVICE broadcast.
 */
package com.jalnenia.blackmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class MenuAndTickTest extends AppTestBase {

    @Test
    public void theMenuOpensTheStorePagesOnEveryScreenAndOfflineShowsTheInternetError() throws Exception {
        ItemActivity album = openAlbum();
        // openAlbum has already started a home screen of its own; startHome builds a second one,
        // and the story screen opens from row 1 of the album.
        Activity[] screens = {startHome(), album, openStory(album, 1)};
        for (Activity screen : screens) {
            ShadowActivity shadow = shadowOf(screen);
            shadow.clickMenuItem(R.id.action_settings);
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Constant.DEVELOPER_URL, intent.getDataString());
            shadow.clickMenuItem(R.id.action_rateus);
            assertEquals(Constant.PLAY_STORE_URL + "com.jalnenia.blackmoney", shadow.getNextStartedActivity().getDataString());
        }
        goOffline();
        for (Activity screen : screens) {
            ShadowActivity shadow = shadowOf(screen);
            shadow.clickMenuItem(R.id.action_settings);
            shadow.clickMenuItem(R.id.action_rateus);
            // Both clicks were made offline, so no activity may have been recorded.
            assertNull(shadow.getNextStartedActivity());
            // Exactly two toasts, one per menu item; reset clears the count before the next
            // screen.
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals(screen.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();

            // android.R.id.home is the toolbar's up button, and it must finish the screen even
            // offline.
            shadow.clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void oneRepeatingAlarmTicksAsTheLocalStartAdServiceBroadcast() throws Exception {
        MainActivity home = startHome();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        startHome();
        // A second launch of the home screen must not add a second alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // 60000 ms: the alarm repeats once a minute.
        assertEquals(60000, alarm.getIntervalMs());

        final List<Intent> ticks = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks.add(intent);
            }
        }, new IntentFilter(Constant.START_AD_SERVICE));
        alarms.fireAlarm(alarm);
        idle();
        // Firing once must produce exactly one local broadcast after the looper has run.
        assertEquals(1, ticks.size());
    }
}
