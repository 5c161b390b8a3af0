/*
 * Turns each DiarySetting_Info into a list row showing its title and summary, coloured by the
 * theme string given at construction. A row is either a new LinearLayout wrapping the inflated
 * layout or a recycled view reused as it is.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DiarySettingAdapter extends ArrayAdapter<DiarySetting_Info> {

  public final int layoutResourceId;
  public final String theme;

  public DiarySettingAdapter(Context context, int layoutResourceId,
                             List<DiarySetting_Info> mContactsChannelItem,
                             String theme) {
    super(context, layoutResourceId, mContactsChannelItem);
    this.layoutResourceId = layoutResourceId;
    this.theme = theme;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    DiarySetting_Info mListItem = (DiarySetting_Info) this.getItem(position);
    String title = mListItem.getTitle();
    String summary = mListItem.getSummary();
    LinearLayout mView;
    
    // New rows wrap the inflated layout in a LinearLayout, so every view this adapter returns is
    // one and the cast of a recycled convertView holds.
    if(convertView == null) {
      mView = new LinearLayout(getContext());
      String inflater = Context.LAYOUT_INFLATER_SERVICE;
      LayoutInflater vi;
      vi = (LayoutInflater) getContext().getSystemService(inflater);
      vi.inflate(this.layoutResourceId, mView, true);
    } else {
      mView = (LinearLayout) convertView;
    }
      
    TextView mtabtitleTextView = (TextView)mView.findViewById(R.id.title);
    // Title and summary share one colour per theme, and an unknown theme name uses Theme1's
    // colour.
    if (theme.equals("Theme1")) {
      mtabtitleTextView.setTextColor(Color.parseColor("#0F4E4F")); 
    } else if (theme.equals("Theme2")) {
      mtabtitleTextView.setTextColor(Color.parseColor("#50211b")); 
    } else if (theme.equals("Theme3")) {
      mtabtitleTextView.setTextColor(Color.parseColor("#2B3468")); 
    } else {
      mtabtitleTextView.setTextColor(Color.parseColor("#0F4E4F")); 
    }
    TextView messageTextView = (TextView)mView.findViewById(R.id.summary);
    if (theme.equals("Theme1")) {
      messageTextView.setTextColor(Color.parseColor("#0F4E4F")); 
    } else if (theme.equals("Theme2")) {
      messageTextView.setTextColor(Color.parseColor("#50211b")); 
    } else if (theme.equals("Theme3")) {
      messageTextView.setTextColor(Color.parseColor("#2B3468")); 
    } else {
      messageTextView.setTextColor(Color.parseColor("#0F4E4F")); 
    }
      mtabtitleTextView.setText(title);
      messageTextView.setText(summary);
      // A transparent row lets the fragment's themed background show through the list.
      mView.setBackgroundColor(Color.TRANSPARENT);

    return mView;
  }
}
