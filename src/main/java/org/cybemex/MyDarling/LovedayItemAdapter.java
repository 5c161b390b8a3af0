/*
 * Shows the D-day list, in which section header rows are mixed in with anniversary rows. A header
 * is recognised by sentinel values in its LoveDay_Info: text "0" with -1 in the numeric fields for
 * the D-day section, and text "1" with -2 for the D+day section. Header rows are drawn in a theme
 * colour, with the icon and alarm button hidden. Ordinary rows get a countdown or count-up label,
 * an icon chosen by imagenum and, for D- items, an alarm toggle wired to the listener the caller
 * supplies.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/* D-day 목록을 표시하는 ListAdapter
 */

public class LovedayItemAdapter extends ArrayAdapter<LoveDay_Info> {
	public final int layoutResId;
	/**
	 * Shared by all alarm buttons. It tells rows apart by the item index stored in the button tag.
	 */
	public final View.OnClickListener alarmClickListener;
	/**
	 * Theme name compared against "Theme1" to "Theme3"; any other value falls back to the Theme1
	 * colour.
	 */
	public final String theme;

	public LovedayItemAdapter(Context context, int layoutResourceId,
			List<LoveDay_Info> threadList, String theme, View.OnClickListener listener) {
		super(context, layoutResourceId, threadList);
		this.layoutResId = layoutResourceId;
		this.theme = theme;
		this.alarmClickListener = listener;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout item; // 아이템의 레이아웃
		
		final LoveDay_Info allInfo_Data = getItem(position);
		final Long loveday_day = allInfo_Data.getLoveday_day();
		final String loveday_text = allInfo_Data.getLoveday_text();
		final Long imagenum = allInfo_Data.getImagenum();
		final Long rev3 = allInfo_Data.getRev3();
		final Long rev4 = allInfo_Data.getRev4();

		// Views are recycled between header and ordinary rows, so each branch sets visibility,
		// text and background again.
		if (convertView == null) {
			item = new RelativeLayout(getContext());

			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(inflater);
			vi.inflate(layoutResId, item, true);
		} else {
			item = (RelativeLayout) convertView;
		}

		// 텍스트 관련
		TextView date = (TextView) item.findViewById(R.id.loveday_day);
		TextView text= (TextView) item.findViewById(R.id.loveday_text);
		// 아이콘 이미지 관련
		ImageView staricon = (ImageView) item.findViewById(R.id.loveday_image);

		// 알람버튼 관련
		Button alarmButton = (Button) item.findViewById(R.id.loveday_alarm);

		
		// D-day 구분 항목 설정
		if (loveday_text.equals("0") && rev3 == -1 && imagenum == -1 && loveday_day == -1) {
			// 아이콘과 알람버튼 숨김
			staricon.setVisibility(View.INVISIBLE);
			alarmButton.setVisibility(View.INVISIBLE);

			text.setText("D-day");
			date.setText("");
			text.setTextColor(Color.WHITE);
			
			
		
			if ( theme.equals("Theme1") ) {
				item.setBackgroundColor(0xC80F4E4F);
			} else if ( theme.equals("Theme2") ) {
				item.setBackgroundColor(Color.parseColor("#f3b74e"));
			} else if ( theme.equals("Theme3") ) {
				item.setBackgroundColor(Color.parseColor("#B2CDCF"));
			} else {
				item.setBackgroundColor(0xC80F4E4F);
			}			
			
	
			// The early return skips the icon and alarm setup. Those settings are restored for
			// ordinary rows further down because the view may be reused.
			return item;
			// D+day 구분 항목 설정
		} 
		else if (loveday_text.equals("1") && rev3 == -2
				&& imagenum == -2 && loveday_day == -2) {
			// 아이콘과 알람버튼 숨김
			staricon.setVisibility(View.INVISIBLE);
			alarmButton.setVisibility(View.INVISIBLE);
			text.setText("D+day");
			text.setTextColor(Color.WHITE);
			date.setText("");
			
			if ( theme.equals("Theme1") ) {
				item.setBackgroundColor(0xC80F4E4F);
			} else if ( theme.equals("Theme2") ) {
				item.setBackgroundColor(Color.parseColor("#f3b74e"));
			} else if ( theme.equals("Theme3") ) {
				item.setBackgroundColor(Color.parseColor("#B2CDCF"));
			} else {
				item.setBackgroundColor(0xC80F4E4F);
			}
			
			return item;
		}		
		
		// rev3에 따라 D-/D+ 표시
		if (rev3 == 1) {
			if (loveday_day == 0)
				date.setText("D-day");
			else
				date.setText("D-" + loveday_day);
		}
		else {
			if (loveday_day == 0)
				date.setText("D-day");
			else
				date.setText("D+" + loveday_day);
		}
		

		// 기념일 내용 설정
		text.setText(loveday_text);
		text.setTextColor(Color.BLACK);
		text.setTextColor(text.getTextColors().getDefaultColor());
		text.setSelected(true);
		// Undoes the INVISIBLE set when this view last showed a header.
		staricon.setVisibility(View.VISIBLE);
		
		// Only D- items get an alarm button. The tag carries the item index, so the shared
		// listener knows which item was tapped.
		if (rev3 == 1) {
			alarmButton.setVisibility(View.VISIBLE);
			alarmButton.setTag(allInfo_Data.getIndex());
			alarmButton.setOnClickListener(this.alarmClickListener);
			
			// rev4 equal to 1 shows the alarm-on image, and any other value shows the alarm-off
			// image.
			if (rev4 == 1) {
				alarmButton.setBackgroundResource(R.drawable.loveday_alarm);
			} else {
				alarmButton.setBackgroundResource(R.drawable.loveday_alarm_off);
			}
		} else {
			alarmButton.setVisibility(View.INVISIBLE);
		}

		// 이미지 설정
		switch (imagenum.intValue()) {
		case (1):
			staricon.setImageResource(R.drawable.loveday_icon1_on);
			break;
		case (2):
			staricon.setImageResource(R.drawable.loveday_icon2_on);
			break;
		case (3):
			staricon.setImageResource(R.drawable.loveday_icon3_on);
			break;
		case (4):
			staricon.setImageResource(R.drawable.loveday_icon4_on);
			break;
		case (5):
			staricon.setImageResource(R.drawable.loveday_icon5_on);
			break;
		default:
			staricon.setImageResource(R.drawable.loveday_icon1_on);
			break;
		}


		// Clears the theme colour a recycled header view may still carry.
		item.setBackgroundColor(Color.TRANSPARENT);

		return item;
	}

}
