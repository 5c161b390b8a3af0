package unnamed;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import org.cybemex.MyDarling.DiaryDeleteItemAdapter;
import org.cybemex.MyDarling.LovedayDeleteItemAdapter;

/**
 * Check box of one row in the diary (0, DiaryDeleteItemAdapter) or D-day (1,
 * LovedayDeleteItemAdapter) delete list. The row's index is added to or removed from the
 * adapter's selected list, and the select-all box follows: it is cleared as soon as one row is
 * not selected, and set once every row is (a checked select-all means "all rows").
 */
public final class DiaryCheckListener implements View.OnClickListener {
    public final Object adapter;
    public final CheckBox checkBox;
    public final int index;
    public final int code;

    public DiaryCheckListener(Object adapter, CheckBox checkBox, int index, int code) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.index = index;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        List selected;
        CheckBox selectAll;
        int count;
        switch (this.code) {
            case 0: {
                DiaryDeleteItemAdapter diaryAdapter = (DiaryDeleteItemAdapter) this.adapter;
                selected = diaryAdapter.selectedIndexes;
                selectAll = diaryAdapter.selectAllBox;
                count = diaryAdapter.getCount();
                break;
            }
            case 1: {
                LovedayDeleteItemAdapter dayAdapter = (LovedayDeleteItemAdapter) this.adapter;
                selected = dayAdapter.checkedPositions;
                selectAll = dayAdapter.headerCheckBox;
                count = dayAdapter.getCount();
                break;
            }
            default:
                return;
        }
        Integer value = Integer.valueOf(this.index);
        if (this.checkBox.isChecked()) {
            if (!selected.contains(value)) {
                selected.add(value);
            }
        } else {
            selected.remove(value);
        }
        if (selectAll != null) {
            selectAll.setChecked(this.checkBox.isChecked() && selected.size() >= count);
        }
    }
}
