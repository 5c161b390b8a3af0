/*
 * Turns a list of diary entries into rows for a checkable list, each showing a thumbnail, body
 * text, location, a day-count and date line, and a check box. For each row, getView asks the diary
 * content provider for the entry's image blob by its index, decodes it, rounds its corners and
 * keeps it in a per-position soft-reference cache, so a later call for the same position can reuse
 * it until the garbage collector clears it. A row's box is ticked when the entry's index is in the
 * caller's selectedIndexes list. Text colors come from the theme string.
 */
package org.cybemex.MyDarling;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.List;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

import unnamed.CheckToggleListener;
import unnamed.DiaryCheckListener;

public class DiaryDeleteItemAdapter extends ArrayAdapter<Diary_Info> {

	public final Context context;
	public final int layoutResId;
	/**
	 * getView ticks a row's box when the entry's index is in this list; the constructor keeps the
	 * caller's reference, so changes made by the caller show on the next redraw.
	 */
	public final List selectedIndexes;
	public final CheckBox selectAllBox;
	public final int themeIndex;
	/**
	 * Maps list position, not entry index, to a SoftReference holding that row's rounded
	 * thumbnail.
	 */
	public SparseArray bitmapCache = null;
	public final String theme;

	public DiaryDeleteItemAdapter(Context context, int layoutResourceId,
			List<Diary_Info> objects, List<Integer> selectedIndexes,
			CheckBox selectAllBox, int themeIndex, String theme, long filterStartTime, long filterEndTime) {
		super(context, layoutResourceId, objects);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.selectedIndexes = selectedIndexes;
		this.selectAllBox = selectAllBox;
		this.themeIndex = themeIndex;
		this.bitmapCache = new SparseArray();
		this.theme = theme;
	}

	/**
	 * pixel converter
	 */
	public static int convertDipsToPixels(Context context, int dipValue)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncation rounds to the nearest pixel: 7 dips at density 1.5 gives
		// 10.5 + 0.5, so 11 pixels.
		int pxValue = (int) (dipValue * metrics.density + 0.5f);
		return pxValue;
	}
	
	/**
	 * photo rounder
	 */
	public Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap,
			int cornerRadiusDips )
	{
		// A same-size bitmap with an alpha channel receives an opaque rounded rectangle as a mask,
		// then the source is drawn over it with SRC_IN, so only source pixels inside the rectangle
		// remain and the corners stay transparent.
		Bitmap returnBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(returnBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect( 0,0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);

		float roundPx = convertDipsToPixels(context, cornerRadiusDips);

		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas so the area outside the rounded rectangle has
		// zero alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);	//background color
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the destination is opaque, so the grey of the
		// rectangle never shows in the result.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);	
		// The input bitmap is recycled here, so callers must not use it after this call; getView
		// passes a freshly decoded one each time.
		bitmap.recycle();
		return returnBitmap;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Diary_Info detail = getItem(position);
		final int index = detail.getIndex();
		final String location = detail.getLocation();
		final String body = detail.getBody();
		final Long date = detail.getDate();

		// Reads the image column of the row whose _id equals the entry's index; byteArr stays null
		// when the cursor is null or empty, which later selects the default drawable.
		final ContentResolver cr = context.getContentResolver();
		Uri mImageUri = MyDarlingProvider_Diary.CONTENT_URI;
		String[] proj = { "image" };
		String selection = "_id=?";
		String[] selectionArgs = { Integer.toString(detail.getIndex()) };
		byte[] byteArr = null;
		Cursor cur = cr.query(mImageUri, proj, selection, selectionArgs, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			byteArr = cur.getBlob(0);
		}
		if(cur!=null)
			cur.close();
		
		LinearLayout view;

		// A new row is a LinearLayout holding the inflated layout, which is why a recycled
		// convertView can be cast back to LinearLayout.
		if (convertView == null) {
			// inflate the layout
			view = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(layoutResId, view, true);
		} else {
			view = (LinearLayout) convertView;
		}

		// body
		final TextView bodyTextView = (TextView) view.findViewById(R.id.body);
		// Any theme string other than the three named ones falls back to the Theme1 colors; the
		// same holds for location and date below.
		if(theme.equals("Theme1")){
			bodyTextView.setTextColor(Color.parseColor("#0F4E4F"));
		}else if(theme.equals("Theme2")){
			bodyTextView.setTextColor(Color.parseColor("#50211b"));
		}else if(theme.equals("Theme3")){
			bodyTextView.setTextColor(Color.parseColor("#2B3468"));
		}else{
			bodyTextView.setTextColor(Color.parseColor("#0F4E4F"));
		}
		// location
		final TextView locationTextView = (TextView) view
				.findViewById(R.id.location);
		if(theme.equals("Theme1")){
			locationTextView.setTextColor(Color.parseColor("#ED4C00"));
		}else if(theme.equals("Theme2")){
			locationTextView.setTextColor(Color.parseColor("#ED4C00"));
		}else if(theme.equals("Theme3")){
			locationTextView.setTextColor(Color.parseColor("#E57393"));
		}else{
			locationTextView.setTextColor(Color.parseColor("#ED4C00"));
		}
		// date
		final TextView dateTextView = (TextView) view.findViewById(R.id.date);
		if(theme.equals("Theme1")){
			dateTextView.setTextColor(Color.parseColor("#0F4E4F"));
		}else if(theme.equals("Theme2")){
			dateTextView.setTextColor(Color.parseColor("#50211b"));
		}else if(theme.equals("Theme3")){
			dateTextView.setTextColor(Color.parseColor("#2B3468"));
		}else{
			dateTextView.setTextColor(Color.parseColor("#0F4E4F"));
		}
		final ImageView plusImageView = (ImageView) view
				.findViewById(R.id.photo);

		// set the action of photo and check box
		final CheckBox check = (CheckBox) view.findViewById(R.id.CheckBox1);
		// fetch photo with blob
		// if a cached bitmap is still alive, show it
		// else, decode the blob, round its corners, show it and cache it
		if (byteArr != null) {
			// Three paths: a live cached bitmap is reused; a cleared reference is removed and the
			// blob is decoded with inSampleSize 2; no entry at all decodes with inSampleSize 4, so
			// an 800x600 image becomes 200x150.
			SoftReference rf = (SoftReference) bitmapCache.get(position);

			if (rf != null) {
				Bitmap bitmap = (Bitmap) rf.get();
				if (bitmap != null) {
					plusImageView.setImageBitmap(bitmap);
				} else {
					bitmapCache.remove(position);
					BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
					decodeOptions.inSampleSize = 2;						
					decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					decodeOptions.inPurgeable = true;
					decodeOptions.inDither = true;
					Bitmap decodeBitmap = getRoundedCornerBitmap(context,
							BitmapFactory.decodeByteArray(byteArr, 0,
									byteArr.length, decodeOptions), 7);
					plusImageView.setImageBitmap(decodeBitmap);
					bitmapCache.put(position, new SoftReference(decodeBitmap));
				}
			} else {
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inSampleSize = 4;
				decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				decodeOptions.inPurgeable = true;
				decodeOptions.inDither = true;
				Bitmap decodeBitmap = getRoundedCornerBitmap(context,
							BitmapFactory.decodeByteArray(byteArr, 0,
									byteArr.length, decodeOptions), 7);
				plusImageView.setImageBitmap(decodeBitmap);
				bitmapCache.put(position, new SoftReference(decodeBitmap));
			}

		} else {
			// Entries without a blob show the bundled default image and add nothing to the cache.
			plusImageView.setImageResource(R.drawable.diary_default);
		}

		// set the action of the view
		view.setOnClickListener(new CheckToggleListener(check, 0));
		check.setOnClickListener(new DiaryCheckListener(this, check,
				index , 0));

		// The checked state is set on every call because a recycled row may still carry the box
		// state of another entry.
		if (selectedIndexes.contains(index)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}

		// set the text of the view
		bodyTextView.setText(body);
		// getDefaultColor reads back the color chosen above, so the theme color is kept.
		bodyTextView.setTextColor(bodyTextView.getTextColors()
				.getDefaultColor());
		bodyTextView.setSelected(true);

		locationTextView.setText(location);
		locationTextView.setTextColor(locationTextView.getTextColors()
				.getDefaultColor());
		locationTextView.setSelected(true);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		StringBuilder date_string_builder = new StringBuilder();
		
		// days 
		Calendar cal_time = Calendar.getInstance();
		// Fixing the entry's time of day at 12:12:12.000 makes the day count depend only on its
		// calendar day; with an anniversary at midnight two days earlier, the gap is 2 days and
		// 12:12:12, which divides down to 2, and the +1 counts the anniversary itself as day 1,
		// giving 3.
		cal_time.setTimeInMillis(date);
		cal_time.set(Calendar.HOUR_OF_DAY, 12);
		cal_time.set(Calendar.MINUTE, 12);
		cal_time.set(Calendar.SECOND, 12);
		cal_time.set(Calendar.MILLISECOND, 0);
		// setup the format of the date and time
		long days = (cal_time.getTimeInMillis() - detail.getAnniversary())
				/ (24 * 60 * 60 * 1000) + 1;
		date_string_builder.append((int) days);
		date_string_builder.append(context.getString(R.string.theday));
		date_string_builder.append(", ");
		date_string_builder.append(cal.get(Calendar.YEAR));
		date_string_builder.append("-");

		// Calendar months are zero-based, hence the +1; single-digit months and days get a leading
		// zero, so March prints as 03.
		if (cal.get(Calendar.MONTH) + 1 < 10) {
			date_string_builder.append("0");
		}
		date_string_builder.append(cal.get(Calendar.MONTH) + 1);
		date_string_builder.append("-");
		if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
			date_string_builder.append("0");
		}
		date_string_builder.append(cal.get(Calendar.DAY_OF_MONTH));
		dateTextView.setText(date_string_builder.toString());

		// A transparent background lets the list's own background show through the row.
		view.setBackgroundColor(0x00000000);
		return view;
	}

}
