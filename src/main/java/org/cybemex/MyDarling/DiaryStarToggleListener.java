/*
 * Flips the star flag of the diary being edited between "0" and "1". It then swaps the star
 * button's background to the current theme's on or off drawable and confirms the change with a
 * toast.
 */
package org.cybemex.MyDarling;

import android.view.View;
import android.widget.Toast;

public final class DiaryStarToggleListener implements View.OnClickListener {

    public final DiaryEdit diaryEdit;

    public DiaryStarToggleListener(DiaryEdit diaryEdit) {
        this.diaryEdit = diaryEdit;
    }

    @Override
    public final void onClick(View view) {
        // Only "0" turns the star on; any other value, including "1", turns it off. starFlag and
        // theme must not be null, because equals is called on them.
        if (diaryEdit.starFlag.equals("0")) {
            diaryEdit.starFlag = "1";
            // Theme1, Theme2 and Theme3 have their own drawables; any other theme name falls back
            // to the Theme1 set.
            if (diaryEdit.theme.equals("Theme1")) {
                diaryEdit.starButton.setBackgroundResource(R.drawable.t1_star_on);
            } else if (diaryEdit.theme.equals("Theme2")) {
                diaryEdit.starButton.setBackgroundResource(R.drawable.t2_star_on);
            } else if (diaryEdit.theme.equals("Theme3")) {
                diaryEdit.starButton.setBackgroundResource(R.drawable.t3_star_on);
            } else {
                diaryEdit.starButton.setBackgroundResource(R.drawable.t1_star_on);
            }
            Toast.makeText(diaryEdit, R.string.diary_star_enable, Toast.LENGTH_SHORT).show();
        } else {
            // Turning the star off mirrors the branch above, using the off drawables.
            diaryEdit.starFlag = "0";
            if (diaryEdit.theme.equals("Theme1")) {
                diaryEdit.starButton.setBackgroundResource(R.drawable.t1_star_off);
            } else if (diaryEdit.theme.equals("Theme2")) {
                diaryEdit.starButton.setBackgroundResource(R.drawable.t2_star_off);
            } else if (diaryEdit.theme.equals("Theme3")) {
                diaryEdit.starButton.setBackgroundResource(R.drawable.t3_star_off);
            } else {
                diaryEdit.starButton.setBackgroundResource(R.drawable.t1_star_off);
            }
            Toast.makeText(diaryEdit, R.string.diary_star_disable, Toast.LENGTH_SHORT).show();
        }
    }
}
