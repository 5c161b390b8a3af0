package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.cybemex.MyDarling.DiaryView;
import org.cybemex.MyDarling.R;

/**
 * Fling on the diary body: right-to-left shows the next diary, left-to-right the previous one,
 * with the same slide-in as DiaryView.dispatchTouchEvent. Only onFling is handled, so the body
 * keeps its own scrolling; at the first or last diary the fling is left alone (the swipe check in
 * dispatchTouchEvent already shows the toast).
 */
public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    /** Same distance as the swipe check in DiaryView.dispatchTouchEvent (more than 100 px). */
    public static final int SWIPE_MIN_DISTANCE = 100;

    public final DiaryView diaryView;

    public SwipeGestureListener(DiaryView diaryView) {
        this.diaryView = diaryView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the down event was not seen by the detector.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e1.getX() - e2.getX();
        if (Math.abs(dx) <= SWIPE_MIN_DISTANCE || Math.abs(dx) < Math.abs(e1.getY() - e2.getY())) {
            return false;
        }
        if (dx > 0) {
            if (!diaryView.hasNext) {
                return false;
            }
            // position must change before loadDiary, which reads it.
            diaryView.position++;
            Animation slideIn = AnimationUtils.loadAnimation(diaryView.getApplicationContext(), R.anim.push_left_in);
            diaryView.diaryMainLayout.startAnimation(slideIn);
        } else {
            if (!diaryView.hasPrevious) {
                return false;
            }
            diaryView.position--;
            Animation slideIn = AnimationUtils.loadAnimation(diaryView.getApplicationContext(), R.anim.push_right_in);
            diaryView.diaryMainLayout.startAnimation(slideIn);
        }
        diaryView.loadDiary();
        return true;
    }
}
