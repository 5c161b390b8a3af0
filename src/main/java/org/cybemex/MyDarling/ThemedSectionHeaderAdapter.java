/*
 * Builds themed section header rows for a sectioned list. It reuses or inflates a TextView, picks
 * the background and text colours from the fragment's current theme name and the section position,
 * then sets the title.
 */
package org.cybemex.MyDarling;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ThemedSectionHeaderAdapter extends MyDarlingSetionedAdapter {
	public final MyDarlingBaseFragment fragment;

	public ThemedSectionHeaderAdapter(MyDarlingBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final View getHeaderView(String title, int position, View convertView, ViewGroup parent) {
		// A non-null convertView is cast straight to TextView, so recycled views must be headers
		// this method returned earlier; they are recoloured rather than inflated again.
		TextView header = (TextView) convertView;
		if (convertView == null) {
			header = (TextView) fragment.getLayoutInflater().inflate(R.layout.sectionedheader, null);
		}

		int backgroundColor;
		int textColor;
		// equals is called on mCurTheme, so it must not be null. An unknown theme name falls to
		// the last branch, which uses the same colours as Theme1.
		if (fragment.mCurTheme.equals("Theme1")) {
			// Every Theme1 position gets the same background; among the named themes, only Theme2
			// varies by position.
			if (position != 0) {
				if (position != 1) {
					if (position != 2) {
						if (position != 3) {
							backgroundColor = Color.parseColor("#C80F4E4F");
						} else {
							backgroundColor = Color.parseColor("#C80F4E4F");
						}
					} else {
						backgroundColor = Color.parseColor("#C80F4E4F");
					}
				} else {
					backgroundColor = Color.parseColor("#C80F4E4F");
				}
			} else {
				backgroundColor = Color.parseColor("#C80F4E4F");
			}

			textColor = Color.parseColor("#FFFFFF");
		} else if (fragment.mCurTheme.equals("Theme2")) {
			// Theme2 gives positions 0 to 3 their own backgrounds, and position 4 and beyond reuse
			// the position-0 colour, so position 5 gets #7FFF9696. The leading 7F is the alpha
			// byte, which makes these headers partly transparent.
			if (position != 0) {
				if (position != 1) {
					if (position != 2) {
						if (position != 3) {
							backgroundColor = Color.parseColor("#7FFF9696");
						} else {
							backgroundColor = Color.parseColor("#7FE1D447");
						}
					} else {
						backgroundColor = Color.parseColor("#7F1BCDC7");
					}
				} else {
					backgroundColor = Color.parseColor("#7FE69AFF");
				}
			} else {
				backgroundColor = Color.parseColor("#7FFF9696");
			}

			textColor = Color.parseColor("#000000");
		} else if (fragment.mCurTheme.equals("Theme3")) {
			// Theme3 is uniform across positions. Its six-digit colours carry no alpha byte, so
			// they are fully opaque.
			if (position != 0) {
				if (position != 1) {
					if (position != 2) {
						if (position != 3) {
							backgroundColor = Color.parseColor("#CAC7DD");
						} else {
							backgroundColor = Color.parseColor("#CAC7DD");
						}
					} else {
						backgroundColor = Color.parseColor("#CAC7DD");
					}
				} else {
					backgroundColor = Color.parseColor("#CAC7DD");
				}
			} else {
				backgroundColor = Color.parseColor("#CAC7DD");
			}

			textColor = Color.parseColor("#2B3468");
		} else {
			backgroundColor = Color.parseColor("#C80F4E4F");
			textColor = Color.parseColor("#FFFFFF");
		}

		header.setBackgroundColor(backgroundColor);
		header.setText(title);
		header.setTextColor(textColor);
		return header;
	}
}
