package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import org.cybemex.MyDarling.R;

/**
 * Row tap in the diary delete list (0) and save list (1): toggles the row's check box through its
 * own click listener, which keeps the screen's list of checked ids.
 */
public final class DeleteListItemClickListener implements AdapterView.OnItemClickListener {
    public final int code;

    public DeleteListItemClickListener(int code) {
        this.code = code;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View check = view.findViewById(R.id.CheckBox1);
        if (check instanceof CheckBox) {
            check.performClick();
        }
    }
}
