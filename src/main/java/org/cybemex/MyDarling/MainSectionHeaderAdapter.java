/*
 * Builds section header views for MyDarlingMain, with background and text colors chosen by
 * main.themeName and the section index. A recycled convertView is reused; otherwise the
 * sectionedheader layout is inflated. In both cases the caption and both colors are set on the
 * view.
 */
package org.cybemex.MyDarling;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class MainSectionHeaderAdapter extends MyDarlingSetionedAdapter {
	public final MyDarlingMain main;

	public MainSectionHeaderAdapter(MyDarlingMain main) {
		this.main = main;
	}

	@Override
	public final View getHeaderView(String caption, int index, View convertView,
									   ViewGroup parent) {
		TextView result = (TextView)convertView;
		int color1, color2;

		// convertView and the inflated layout root must both be TextViews, because both are cast
		// to one. Reusing convertView avoids inflating a new view for each header.
		if (convertView == null)
			result = (TextView)main.getLayoutInflater().inflate(
				R.layout.sectionedheader,
				null
			);

		// Theme1 and Theme3 give every index the same background. Only Theme2 varies it, for
		// indices 0 to 3, and any other index falls back to the index 0 color.
		if (main.themeName.equals("Theme1")) {
			switch (index) {
				case 0: color1 = Color.parseColor("#C80F4E4F"); break;
				case 1: color1 = Color.parseColor("#C80F4E4F"); break;
				case 2: color1 = Color.parseColor("#C80F4E4F"); break;
				case 3: color1 = Color.parseColor("#C80F4E4F"); break;
				default: color1 = Color.parseColor("#C80F4E4F"); break;
			}

			color2 = Color.parseColor("#FFFFFF");
		} else if (main.themeName.equals("Theme2")) {
			switch (index) {
				case 0: color1 = Color.parseColor("#7FFF9696"); break;
				case 1: color1 = Color.parseColor("#7FE1D447"); break;
				case 2: color1 = Color.parseColor("#7F1BCDC7"); break;
        		case 3: color1 = Color.parseColor("#7FE69AFF"); break;
				default: color1 = Color.parseColor("#7FFF9696"); break;
			}

			color2 = Color.parseColor("#000000");
		} else if (main.themeName.equals("Theme3")) {
			switch (index) {
				case 0: color1 = Color.parseColor("#CAC7DD"); break;
				case 1: color1 = Color.parseColor("#CAC7DD"); break;
				case 2: color1 = Color.parseColor("#CAC7DD"); break;
				case 3: color1 = Color.parseColor("#CAC7DD"); break;
				default: color1 = Color.parseColor("#CAC7DD"); break;
			}

			color2 = Color.parseColor("#2B3468");
		} else {
			color1 = Color.parseColor("#C80F4E4F");
			color2 = Color.parseColor("#FFFFFF");
		}

		result.setBackgroundColor(color1);
		result.setText(caption);
		result.setTextColor(color2);
		return result;
	}
}
