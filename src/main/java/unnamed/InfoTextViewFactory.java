package unnamed;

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
     * 40sp, and gravity 49 places its text at top centre.
     */
    @Override
    public final View makeView() {
        TextView textView = new TextView(this.activity);
        textView.setGravity(49);
        textView.setTextColor(-16777216);
        textView.setTextSize(40.0f);
        textView.setTypeface(null, 1);
        textView.setSingleLine();
        return textView;
    }
}
