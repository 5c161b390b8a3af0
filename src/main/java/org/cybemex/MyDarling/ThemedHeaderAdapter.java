/*
 * Supplies section header views for a sectioned list, coloring each header by the base activity's
 * current theme and the section index. A given convertView is reused, and otherwise the header
 * layout is inflated.
 */
package org.cybemex.MyDarling;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ThemedHeaderAdapter extends MyDarlingSetionedAdapter {
	public ThemedHeaderAdapter(MyDarlingBase base) {
		this.base = base;
	}
	
	@Override
	public View getHeaderView(String caption, int index, View convertView,
			ViewGroup parent) {
		TextView result = (TextView)convertView;

		if(convertView == null)
		{
			result = (TextView)base.getLayoutInflater().inflate(R.layout.sectionedheader, null);
		}
		
		// These defaults remain in effect when mCurTheme matches none of Theme1, Theme2 or Theme3.
		int backColor = Color.parseColor("#C80F4E4F");
		int textColor = Color.parseColor("#FFFFFF");
		
		// Theme1 and Theme3 give every index the same background. Only Theme2 varies it, with four
		// colors for indexes 0 to 3 and the index 0 color for any other index.
		if (base.mCurTheme.equals("Theme1")) {
			switch (index) {
			case 0:
				backColor = Color.parseColor("#C80F4E4F");
				break;
			case 1:
				backColor = Color.parseColor("#C80F4E4F");
				break;
			case 2:
				backColor = Color.parseColor("#C80F4E4F");
				break;
			case 3:
				backColor = Color.parseColor("#C80F4E4F");
				break;
			default:
				backColor = Color.parseColor("#C80F4E4F");
			}
			
			textColor = Color.parseColor("#FFFFFF");
		} else	if (base.mCurTheme.equals("Theme2")) {
			switch (index) {
			case 0:
				// Eight-digit color strings put alpha first, so 7F makes the Theme2 backgrounds
				// roughly half transparent.
				backColor = Color.parseColor("#7FFF9696");
				break;
			case 1:
				backColor = Color.parseColor("#7FE69AFF");
				break;
			case 2:
				backColor = Color.parseColor("#7F1BCDC7");
				break;
			case 3:
				backColor = Color.parseColor("#7FE1D447");
				break;
			default:
				backColor = Color.parseColor("#7FFF9696");
			}
			
			textColor = Color.parseColor("#000000");
		} else	if (base.mCurTheme.equals("Theme3")) {
			switch (index) {
			case 0:
				// Six-digit color strings are parsed as fully opaque.
				backColor = Color.parseColor("#CAC7DD");
				break;
			case 1:
				backColor = Color.parseColor("#CAC7DD");
				break;
			case 2:
				backColor = Color.parseColor("#CAC7DD");
				break;
			case 3:
				backColor = Color.parseColor("#CAC7DD");
				break;
			default:
				backColor = Color.parseColor("#CAC7DD");
			}
			
			textColor = Color.parseColor("#2B3468");
		}

		// The view's background, text and text color are all set on every call, so a recycled
		// header never keeps another section's colors.
		result.setBackgroundColor(backColor);
		result.setText(caption);
		result.setTextColor(textColor);
		
		return result;
	}
	
	public final MyDarlingBase base;
}
