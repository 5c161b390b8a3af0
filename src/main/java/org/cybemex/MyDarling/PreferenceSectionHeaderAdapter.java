/*
 * Draws the header rows of a MyDarlingBasePreference screen's sectioned list.
 * MyDarlingSetionedAdapter calls getHeaderView with each section's caption and index. The header
 * is a TextView, either reused from convertView or inflated from R.layout.sectionedheader. Its
 * background and text colors follow the screen's mCurTheme, and only Theme2 gives sections 0 to 3
 * different colors.
 */
package org.cybemex.MyDarling;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class PreferenceSectionHeaderAdapter extends MyDarlingSetionedAdapter
{
	public final MyDarlingBasePreference preference;

	public PreferenceSectionHeaderAdapter(MyDarlingBasePreference preference)
	{
		super();
		this.preference = preference;
	}

	@Override
	public final View getHeaderView(String caption, int index, View convertView, ViewGroup parent)
	{
		TextView result = (TextView) convertView;

		// convertView is cast before this check, so a reused view must be a TextView; this holds
		// because header rows alone have view type 0.
		if (convertView == null)
		{
			result = (TextView) preference.getLayoutInflater().inflate(R.layout.sectionedheader, null);
		}
		// These defaults stay for any theme other than Theme1, Theme2 and Theme3.
		int mSectionColor = Color.parseColor("#C80F4E4F");
		int mTextColor = Color.parseColor("#FFFFFF");
		if (preference.mCurTheme.equals("Theme1"))
		{
			switch (index)
			{
			case 0:
				mSectionColor = Color.parseColor("#C80F4E4F");
				break;
			case 1:
				mSectionColor = Color.parseColor("#C80F4E4F");
				break;
			case 2:
				mSectionColor = Color.parseColor("#C80F4E4F");
				break;
			case 3:
				mSectionColor = Color.parseColor("#C80F4E4F");
				break;
			default:
				mSectionColor = Color.parseColor("#C80F4E4F");
			}
			mTextColor = Color.parseColor("#FFFFFF");
		}
		else if (preference.mCurTheme.equals("Theme2"))
		{
			// In Theme2, index 4 and above reuse the color of section 0.
			switch (index)
			{
			case 0:
				mSectionColor = Color.parseColor("#7FFF9696");
				break;
			case 1:
				mSectionColor = Color.parseColor("#7FE69AFF");
				break;
			case 2:
				mSectionColor = Color.parseColor("#7F1BCDC7");
				break;
			case 3:
				mSectionColor = Color.parseColor("#7FE1D447");
				break;
			default:
				mSectionColor = Color.parseColor("#7FFF9696");
			}
			mTextColor = Color.parseColor("#000000");
		}
		else if (preference.mCurTheme.equals("Theme3"))
		{
			switch (index)
			{
			case 0:
				mSectionColor = Color.parseColor("#CAC7DD");
				break;
			case 1:
				mSectionColor = Color.parseColor("#CAC7DD");
				break;
			case 2:
				mSectionColor = Color.parseColor("#CAC7DD");
				break;
			case 3:
				mSectionColor = Color.parseColor("#CAC7DD");
				break;
			default:
				mSectionColor = Color.parseColor("#CAC7DD");
			}
			mTextColor = Color.parseColor("#2B3468");
		}

		int uiBackgroundColor;
		int uiTextColor;
		uiBackgroundColor = mSectionColor;
		uiTextColor = mTextColor;

		result.setBackgroundColor(uiBackgroundColor);
		result.setText(caption);
		result.setTextColor(uiTextColor);

		return (result);
	}
}
