/*
 * Schedules a repeating alarm that fires this receiver, and relays each firing as the local
 * START_AD_SERVICE broadcast that MainActivity answers while it is resumed. startPeriodicTask sets
 * the first tick 30000 ms from now and repeats it every 60000 ms.
 */
package com.jalnenia.blackmoney;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class PeriodicTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions are printed and swallowed, so a failed relay does not end the alarm callback
        // with an error.
        try{
            // Broadcast locally so the running activity loads an ad
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constant.START_AD_SERVICE));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startPeriodicTask(Context context) {

        // Set the time
        long sleepTime = System.currentTimeMillis() + 30000;

        // Schedule the periodic broadcast which runs every one minute
        AlarmManager am = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, PeriodicTaskReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                alarmIntent, 0);
        // The same intent with request code 0 yields a matching PendingIntent, so cancelling it
        // first makes repeated calls, such as one per onCreate, replace the schedule instead of
        // stacking alarms.
        am.cancel(pendingIntent);
        am.setRepeating(AlarmManager.RTC_WAKEUP, sleepTime, 60000,
                pendingIntent);
    }
}
