/*
 * A TextView tab for TabPageIndicator that records its position in tabIndex and caps its measured
 * width at the indicator's tabWidth.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.widget.TextView;

public final class TabView extends TextView {
    public int tabIndex;
	public final TabPageIndicator indicator;

	public TabView(TabPageIndicator indicator, Context context) {
        super(context, null, R.attr.vpiTabPageIndicatorStyle);
        this.indicator = indicator;
    }

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Re-measure with the maximum tab width if the tab is too wide
		if (indicator.tabWidth > 0 && getMeasuredWidth() > indicator.tabWidth) {
			// Example: with a tabWidth of 120, a natural width of 180 is remeasured at exactly
			// 120; a tabWidth of 0 or less leaves tabs uncapped.
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(indicator.tabWidth, MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}
}
