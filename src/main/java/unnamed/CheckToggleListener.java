package unnamed;

import android.view.View;
import android.widget.CheckBox;

/**
 * Row tap of the diary (0, DiaryDeleteItemAdapter) and D-day (1, LovedayDeleteItemAdapter)
 * delete lists: it clicks the row's check box, so the box's own listener updates the selection.
 */
public final class CheckToggleListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final int code;

    public CheckToggleListener(CheckBox checkBox, int code) {
        this.checkBox = checkBox;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        this.checkBox.performClick();
    }
}
