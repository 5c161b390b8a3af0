/*
 * Runs one countdown tick for the MyDarlingInfo screen held in the TimerAction's payload. Once
 * today's day of year reaches the target calendar's, it refreshes the countdowns, broadcasts a
 * widget update within this app and plays a particle burst. Before that day it shows the remaining
 * hours, minutes and seconds in dateCountText.
 */
package org.cybemex.MyDarling;

import android.content.Intent;

import com.plattysoft.leonids.ParticleSystem;

import java.util.Calendar;

import unnamed.TimerAction;

public final class CountdownRunnable implements Runnable {
    public final TimerAction holder;

    public CountdownRunnable(TimerAction holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        Calendar currentCalendar;
        long refreshTime;
        int currentDays;
        int targetDays;
        Intent intent;
        currentCalendar = Calendar.getInstance();
        currentDays = currentCalendar.get(Calendar.DAY_OF_YEAR);
        // A target on day 1 fires only when today is day 1; any other target fires on every day at
        // or past it. Example: target 200 fires on day 200 or 201, while target 1 seen on day 365
        // still counts down.
        targetDays = ((MyDarlingInfo) holder.payload).targetCalendar.get(Calendar.DAY_OF_YEAR);
        // The target day has been reached: refresh and celebrate, otherwise show the remaining time
        if(currentDays == 1 && targetDays == 1 || targetDays != 1 && currentDays >= targetDays) {
            ((MyDarlingInfo) holder.payload).refreshCountdowns(false);
            intent = new Intent("org.cybemex.MyDaring.allupdatewidget");
            intent.setPackage("org.cybemex.MyDarling");
            ((MyDarlingInfo) holder.payload).sendBroadcast(intent);
            // The particle burst runs after the refresh and broadcast, and any exception it throws
            // is ignored.
            try {
                new ParticleSystem((MyDarlingInfo) holder.payload, 100, R.drawable.particle_love, 800L)
                        .setSpeedRange(0.2f, 0.5f)
                        .oneShot(((MyDarlingInfo) holder.payload).dateCountText, 100);
            }
            catch(Exception e) {}
        }
        else
        {
            refreshTime = ((MyDarlingInfo) holder.payload).targetCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
            final long sec = refreshTime / 1000 % 60;
            final long min = refreshTime / (60 * 1000) % 60;
            // The mod 24 drops whole days, so only the time within a day shows. Example: 3,723,000
            // ms gives 01:02:03.
            final long hour = refreshTime / (60 * 60 * 1000) % 24;
            ((MyDarlingInfo) holder.payload).dateCountText.setText(((MyDarlingInfo) holder.payload).getString(R.string.untiltomorrow) + " " + String.format("%02d", hour) + ":"
                    + String.format("%02d", min) + ":" + String.format("%02d", sec));
        }
    }
}
