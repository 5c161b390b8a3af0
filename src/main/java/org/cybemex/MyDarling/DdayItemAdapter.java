/*
 * Builds one list row per DDay_Info, showing its day count and date, a gift picture chosen by the
 * row's position and a theme string, and a background set by the item's elapsed flag. getView
 * either reuses a recycled row or inflates the configured layout into a new RelativeLayout, then
 * fills its views. For flagged items it starts a blink animation and keeps that row in
 * blinkingLayout. clearAnimation stops the blink on the row last recorded there, so callers can
 * end the effect from outside getView.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class DdayItemAdapter extends ArrayAdapter<DDay_Info> {
	/**
	 * Layout resource inflated for every new row. The constructor takes it from the argument named
	 * textViewResourceId, but it is used as a whole row layout.
	 */
	public final int itemLayout;
	public final Context context;
	/**
	 * Row whose blink animation was started most recently. getView overwrites it each time it
	 * starts a blink, so clearAnimation reaches only that one row.
	 */
	public RelativeLayout blinkingLayout = null;
	/**
	 * Compared with "Theme1", "Theme2" and "Theme3" to pick drawables and colours, and any other
	 * value falls back to the Theme1 resources. It must not be null, since every branch calls
	 * theme.equals on it.
	 */
	public final String theme;

	public DdayItemAdapter(Context context, int textViewResourceId, List<DDay_Info> objects, String theme) {
		super(context, textViewResourceId, objects);
		this.itemLayout = textViewResourceId;
		this.context = context;
		this.blinkingLayout = null;
		this.theme=theme;
	}

	/**
	 * Does nothing until getView has started a blink, because blinkingLayout stays null until
	 * then.
	 */
	public void clearAnimation(){
		if(blinkingLayout!=null)
			blinkingLayout.clearAnimation();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DDay_Info ddayinfo = getItem(position);
		String dday_days = ddayinfo.getDday_days();
		String dday_date = ddayinfo.getDday_date();
		// Three values are handled: 0 clears the background, 1 highlights and blinks, and 2
		// highlights without blinking.
		int elasped = ddayinfo.isElasped();

		RelativeLayout ddayItemLayout;
		// A new row wraps the inflated layout inside a fresh RelativeLayout, attached with
		// attachToRoot true. A recycled row can be cast back to RelativeLayout because every row
		// this adapter creates is one.
		if (convertView == null) {
			ddayItemLayout = new RelativeLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(
					inflater);
			li.inflate(itemLayout, ddayItemLayout, true);
		} else {
			ddayItemLayout = (RelativeLayout) convertView;
		}

		TextView textView = (TextView) ddayItemLayout
				.findViewById(R.id.dday_days);
		TextView dateView = (TextView) ddayItemLayout
				.findViewById(R.id.dday_date);
		ImageView imageView = (ImageView) ddayItemLayout
				.findViewById(R.id.dday_photo);
		textView.setText(dday_days);
		dateView.setText(dday_date);
		// A recycled row may still carry the blink from an earlier item, so the animation is
		// cleared before the row is refilled. A flagged item starts it again below.
		ddayItemLayout.clearAnimation();

		//change the gift image based on the position of display
		if(position<10){
			// Positions fall into bands of ten, each with its own gift drawable: 0–9 use gift1,
			// 10–19 use gift2, and so on up to 90 and above, which use gift10. For example,
			// position 37 fails the tests < 10, < 20 and < 30 and passes < 40, so it shows gift4
			// in the current theme.
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift1);
			}else if(theme.equals("Theme2")){
				imageView.setImageResource(R.drawable.t2_cal_gift1);
			}else if(theme.equals("Theme3")) {
				imageView.setImageResource(R.drawable.t3_cal_gift1);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift1);
			}
		}else if(position<20){
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift2);
			}else if(theme.equals("Theme2")) {
				imageView.setImageResource(R.drawable.t2_cal_gift2);
			}else if(theme.equals("Theme3")){
				imageView.setImageResource(R.drawable.t3_cal_gift2);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift2);
			}

		}else if(position<30){
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift3);
			}else if(theme.equals("Theme2")) {
				imageView.setImageResource(R.drawable.t2_cal_gift3);
			}else if(theme.equals("Theme3")){
				imageView.setImageResource(R.drawable.t3_cal_gift3);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift3);
			}

		}else if(position<40){
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift4);
			}else if(theme.equals("Theme2")) {
				imageView.setImageResource(R.drawable.t2_cal_gift4);
			}else if(theme.equals("Theme3")){
				imageView.setImageResource(R.drawable.t3_cal_gift4);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift4);
			}

		}else if(position<50){
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift5);
			}else if(theme.equals("Theme2")) {
				imageView.setImageResource(R.drawable.t2_cal_gift5);
			}else if(theme.equals("Theme3")){
				imageView.setImageResource(R.drawable.t3_cal_gift5);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift5);
			}

		}else if(position<60){
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift6);
			}else if(theme.equals("Theme2")){
				imageView.setImageResource(R.drawable.t2_cal_gift6);
			}else if(theme.equals("Theme3")) {
				imageView.setImageResource(R.drawable.t3_cal_gift6);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift6);
			}

		}else if(position<70){
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift7);
			}else if(theme.equals("Theme2")) {
				imageView.setImageResource(R.drawable.t2_cal_gift7);
			}else if(theme.equals("Theme3")){
				imageView.setImageResource(R.drawable.t3_cal_gift7);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift7);
			}

		}else if(position<80){
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift8);
			}else if(theme.equals("Theme2")) {
				imageView.setImageResource(R.drawable.t2_cal_gift8);
			}else if(theme.equals("Theme3")){
				imageView.setImageResource(R.drawable.t3_cal_gift8);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift8);
			}

		}else if(position<90){
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift9);
			}else if(theme.equals("Theme2")) {
				imageView.setImageResource(R.drawable.t2_cal_gift9);
			}else if(theme.equals("Theme3")) {
				imageView.setImageResource(R.drawable.t3_cal_gift9);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift9);
			}

		}else{
			if(theme.equals("Theme1")) {
				imageView.setImageResource(R.drawable.t1_cal_gift10);
			}else if(theme.equals("Theme2")) {
				imageView.setImageResource(R.drawable.t2_cal_gift10);
			}else if(theme.equals("Theme3")) {
				imageView.setImageResource(R.drawable.t3_cal_gift10);
			}else{
				imageView.setImageResource(R.drawable.t1_cal_gift10);
			}
		}

		//highlight the item, and let it blink when elasped is 1
		if (elasped ==1) {
			// Flagged rows get the theme's highlight colour. Value 2 below uses the same colours,
			// so only the blink tells the two apart.
			if(theme.equals("Theme1")) {
				ddayItemLayout.setBackgroundColor(Color.parseColor("#acd1a6"));
			}else if(theme.equals("Theme2")){
				ddayItemLayout.setBackgroundColor(Color.parseColor("#ffd8d8"));
			}else if(theme.equals("Theme3")) {
				ddayItemLayout.setBackgroundColor(Color.parseColor("#F4D0F2"));
			}else{
				ddayItemLayout.setBackgroundColor(Color.parseColor("#acd1a6"));
			}

			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.blink);
			ddayItemLayout.startAnimation(anim);
			// Recorded so that clearAnimation can stop this row's blink later.
			blinkingLayout = ddayItemLayout;
		} else if(elasped ==0){
			// The background is reset here because a recycled row may still hold a highlight
			// colour. For any value other than 0, 1 or 2, the row keeps whatever background it
			// already had.
			ddayItemLayout.setBackgroundColor(Color.TRANSPARENT);
		}else if(elasped ==2){
			if(theme.equals("Theme1")) {
				ddayItemLayout.setBackgroundColor(Color.parseColor("#acd1a6"));
			}else if(theme.equals("Theme2")){
				ddayItemLayout.setBackgroundColor(Color.parseColor("#ffd8d8"));
			}else if(theme.equals("Theme3")) {
				ddayItemLayout.setBackgroundColor(Color.parseColor("#F4D0F2"));
			}else{
				ddayItemLayout.setBackgroundColor(Color.parseColor("#acd1a6"));
			}
		}

		return ddayItemLayout;
	}
}
