package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.cybemex.MyDarling.MyDarlingInfo;

public final class InfoTextViewFactory
implements ViewSwitcher.ViewFactory {
    public final MyDarlingInfo activity;

    public InfoTextViewFactory(MyDarlingInfo myDarlingInfo) {
        this.activity = myDarlingInfo;
    }

    /**
     * Called for each child the switcher needs. Every view is bold, single-line, opaque black and
     * 40sp, with its text at top centre.
     */
    @Override
    public final View makeView() {
        TextView textView = new TextView(this.activity);
        textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(40.0f);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setSingleLine();
        return textView;
    }
}
