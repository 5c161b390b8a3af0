package org.cybemex.MyDarling;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

/**
 * Diary list rows (R.layout.diary_listitem). An entry with index -1 is a month header: only the
 * "title" TextView is shown, with the year and month of its date. Any other entry shows the row
 * holding photo, body, location and "N일째, yyyy-MM-dd" in date. The photo is read from the
 * provider by the entry's _id, since the list entries carry no image.
 */
public class DiaryItemAdapter extends ArrayAdapter<Diary_Info> {

	public final int layoutResId;
	public final String theme;

	public DiaryItemAdapter(Context context, int layoutResourceId, ArrayList<Diary_Info> objects,
			String theme, long from, long to) {
		super(context, layoutResourceId, objects);
		this.layoutResId = layoutResourceId;
		this.theme = theme;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		Diary_Info detail = getItem(position);

		// New rows wrap the inflated layout in a LinearLayout, as in DiaryDeleteItemAdapter.
		if (convertView == null) {
			view = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(layoutResId, view, true);
		} else {
			view = (LinearLayout) convertView;
		}

		TextView monthTextView = (TextView) view.findViewById(R.id.title);
		ImageView photoImageView = (ImageView) view.findViewById(R.id.photo);
		// The photo's parent holds the whole entry part of the row.
		View entryLayout = (View) photoImageView.getParent();

		// Theme1 and unknown themes share the colors, as in DiaryDeleteItemAdapter.
		int textColor = Color.parseColor("#0F4E4F");
		int locationColor = Color.parseColor("#ED4C00");
		if (theme.equals("Theme2")) {
			textColor = Color.parseColor("#50211b");
		} else if (theme.equals("Theme3")) {
			textColor = Color.parseColor("#2B3468");
			locationColor = Color.parseColor("#E57393");
		}

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(detail.getDate());

		// month header
		if (detail.getIndex() == -1) {
			monthTextView.setVisibility(View.VISIBLE);
			entryLayout.setVisibility(View.GONE);
			monthTextView.setTextColor(textColor);
			monthTextView.setText(cal.get(Calendar.YEAR) + getContext().getString(R.string.year) + " "
					+ (cal.get(Calendar.MONTH) + 1) + getContext().getString(R.string.month));
			return view;
		}
		monthTextView.setVisibility(View.GONE);
		entryLayout.setVisibility(View.VISIBLE);

		TextView bodyTextView = (TextView) view.findViewById(R.id.body);
		TextView locationTextView = (TextView) view.findViewById(R.id.location);
		TextView dateTextView = (TextView) view.findViewById(R.id.date);

		bodyTextView.setTextColor(textColor);
		bodyTextView.setText(detail.getBody());
		bodyTextView.setSelected(true);
		locationTextView.setTextColor(locationColor);
		locationTextView.setText(detail.getLocation());
		locationTextView.setSelected(true);

		// Days since the anniversary, counted from 1, with the entry pinned to 12:12:12 of its day.
		Calendar dayCal = Calendar.getInstance();
		dayCal.setTimeInMillis(detail.getDate());
		dayCal.set(Calendar.HOUR_OF_DAY, 12);
		dayCal.set(Calendar.MINUTE, 12);
		dayCal.set(Calendar.SECOND, 12);
		dayCal.set(Calendar.MILLISECOND, 0);
		long days = (dayCal.getTimeInMillis() - detail.getAnniversary()) / (24 * 60 * 60 * 1000) + 1;
		StringBuilder sb = new StringBuilder();
		sb.append((int) days).append(getContext().getString(R.string.theday)).append(", ");
		sb.append(cal.get(Calendar.YEAR)).append("-");
		if (cal.get(Calendar.MONTH) + 1 < 10) {
			sb.append("0");
		}
		sb.append(cal.get(Calendar.MONTH) + 1).append("-");
		if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
			sb.append("0");
		}
		sb.append(cal.get(Calendar.DAY_OF_MONTH));
		dateTextView.setTextColor(textColor);
		dateTextView.setText(sb.toString());

		// photo
		byte[] image = null;
		Cursor cur = getContext().getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
				new String[] { "image" }, "_id=?", new String[] { Integer.toString(detail.getIndex()) }, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				image = cur.getBlob(0);
			}
			cur.close();
		}
		Bitmap bitmap = null;
		if (image != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
		}
		if (bitmap != null) {
			photoImageView.setImageBitmap(bitmap);
		} else {
			photoImageView.setImageResource(R.drawable.diary_default);
		}

		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}
}
