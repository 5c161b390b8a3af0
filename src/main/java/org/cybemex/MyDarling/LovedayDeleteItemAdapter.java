/*
 * Builds the rows of a deletable anniversary list, one row per LoveDay_Info, each showing a
 * checkbox, the text, a D-/D+ marker and the stored date as year/month/day. The checkbox state
 * comes from checkedPositions, a list shared with the CheckToggleListener and DiaryCheckListener
 * attached to each row. The list holds item index values, not adapter positions, so the ticks stay
 * with their items when rows are recycled. checkAllToggle rewrites that list and refreshes the
 * view. Two helpers convert dips to pixels and round bitmap corners.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import unnamed.CheckToggleListener;
import unnamed.DiaryCheckListener;

public class LovedayDeleteItemAdapter extends ArrayAdapter<LoveDay_Info> {
	/**
	 * Holds LoveDay_Info index values of the ticked rows. getView reads it, and checkAllToggle and
	 * the DiaryCheckListener built in getView change it.
	 */
	public final List checkedPositions;
	public final int layoutResId;
	public final CheckBox headerCheckBox;
	public final int mode;
	
	
	public LovedayDeleteItemAdapter(Context context, int layoutResourceId,
			List<LoveDay_Info> threadList,List<Integer> CheckedPositions,CheckBox headerCheckbox,int mode) {
		super(context, layoutResourceId, threadList);
		this.layoutResId = layoutResourceId;
		this.checkedPositions = CheckedPositions;
		this.headerCheckBox = headerCheckbox;
		this.mode = mode;
				
	}
	
	// 디피(기기에 관계없이 같은 크기)를 픽셀로 변환해주는 함수
	public static int convertDipsToPixels(Context context, int dips) {
		final float scale = context.getResources().getDisplayMetrics().density;
		final float pixels = dips * scale;

		// Adding 0.5 before the int cast rounds half up for positive values, where a bare cast
		// would always round down.
		return (int) (pixels + 0.5f);
	}

	// 전체 선택/해제: 모든 항목의 index를 선택 목록에 넣거나 목록을 비운다
	public void checkAllToggle(boolean checked) {
		// Clearing first makes the call idempotent, so ticking "all" twice never adds an index
		// twice.
		checkedPositions.clear();
		if (checked) {
			for (int i = 0; i < getCount(); i++) {
				checkedPositions.add(getItem(i).getIndex());
			}
		}
		// Without this, visible rows would keep their old checkbox state until they were scrolled
		// out and back.
		notifyDataSetChanged();
	}
	
    /**
     * The pixels argument is a radius in dips, not pixels, because it goes through
     * convertDipsToPixels. The input bitmap is recycled here, so the caller must use only the
     * returned bitmap afterwards.
     */
    public Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int pixels) {

        Bitmap output = Bitmap.createBitmap(input.getWidth(), input
            .getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
        final RectF rectF = new RectF(rect);

        final float roundPx = convertDipsToPixels(context, pixels);
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so the area outside the rounded rectangle
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source pixels only where the rounded rectangle was drawn, which cuts
        // the image to that shape.
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, rect, rect, paint);
        input.recycle();

        return output;
    }
			
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item;
		
		final LoveDay_Info allInfo_Data = getItem(position);
		final int index = allInfo_Data.getIndex();
		final Long loveday_date 	= allInfo_Data.getLoveday_date();
		final String loveday_text	= allInfo_Data.getLoveday_text();
		final Long rev3 = allInfo_Data.getRev3();
		
		
		
		// A recycled convertView keeps whatever its last item set, so every view property below is
		// set again for each call.
		if (convertView == null) {
			item = new LinearLayout(getContext());

			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(inflater);
			vi.inflate(layoutResId, item, true);
		} else {
			item = (LinearLayout) convertView;
		}

		// 삭제 선택 체크박스
		final CheckBox deleteCheckBox = (CheckBox) item.findViewById(R.id.CheckBox1);
		
			
		
		
		// 텍스트 관련
		TextView date	= null;
		TextView text	= null;
		TextView plusminus = null;

		date 	= (TextView) item.findViewById(R.id.loveday_cal);
		text 	= (TextView) item.findViewById(R.id.loveday_text);
		plusminus	= (TextView) item.findViewById(R.id.loveday_type);

		
		
		// 각 아이템바(레이아웃) 클릭시 체크박스 설정
		item.setOnClickListener(new CheckToggleListener(deleteCheckBox, 1));		
		
		// 각 아템의 체크박스를 클릭했을때 만 처리
		deleteCheckBox.setOnClickListener(new DiaryCheckListener(this,deleteCheckBox,index,1));
		
		// The lookup is by item index, so a row scrolled into view shows the correct tick.
		if (checkedPositions.contains(index)) {
			deleteCheckBox.setChecked(true);
		} else deleteCheckBox.setChecked(false);
		


		// 기념일 내용 설정
		text.setText(loveday_text);
		text.setTextColor(Color.BLACK);
		text.setTextColor(text.getTextColors().getDefaultColor());
		text.setSelected(true);

		
		// D-/D+ 구분 표시
		if (rev3 == 1) {
			plusminus.setText("D-");
			plusminus.setTextColor(Color.BLUE);
		}
		else {
			plusminus.setText("D+");
			plusminus.setTextColor(Color.RED);
		}
			
		
		// Calendar 클래스를 이용하여 날짜를 표시 (static int = Calendar.??) <- 입력되는 값의 종류 , ex(Calendar.YEAR, ~MONTH,...)
        Calendar calendar = Calendar.getInstance(); 
        calendar.setTimeInMillis(loveday_date);
        StringBuilder sb = new StringBuilder(); 
        sb.append(calendar.get(Calendar.YEAR)).append("/");
        // Calendar.MONTH is zero-based, so 1 is added. MONTH 2 gives 3, which is written as "03".
        if(calendar.get(Calendar.MONTH)+1 < 10){
            sb.append("0");
        }
        sb.append(calendar.get(Calendar.MONTH)+1).append("/");
        // Pads the day to two digits, so day 5 is written as "05".
        if(calendar.get(Calendar.DATE) < 10){
            sb.append("0");
        }
        sb.append(calendar.get(Calendar.DATE));
		date.setText(sb.toString());

		item.setBackgroundColor(Color.TRANSPARENT);

		return item;
	}

}
