/*
 * Makes the row at selectedPosition in the loveday list blink once, then schedules an ErrorPost on
 * that same row 3000 ms later.
 */
package org.cybemex.MyDarling;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import unnamed.ErrorPost;

public final class LovedayBlinkRunnable
        implements Runnable {
    public LovedayBlinkRunnable(MyDarlingLoveday mydarlingloveday) {
        loveday = mydarlingloveday;
    }

    @Override
    public void run() {
        ViewGroup viewgroup = (ViewGroup) loveday.getViewByPosition(loveday.selectedPosition, loveday.list);
        Animation animation;
        // If no view is found for the position, nothing is animated and nothing is scheduled.
        if(viewgroup != null)
        {
            animation = AnimationUtils.loadAnimation(loveday.getApplicationContext(), R.anim.row_blink);
            viewgroup.startAnimation(animation);
            viewgroup.postDelayed(new ErrorPost(26, viewgroup), 3000L);
        }
    }
    
    public final MyDarlingLoveday loveday;
}
