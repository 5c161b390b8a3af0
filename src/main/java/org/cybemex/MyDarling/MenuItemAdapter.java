/*
 * Fills menu rows from Menu_Info entries, setting the label, the icon and a text colour chosen by
 * theme name. The menu ID is stored as the row's tag, so click handling can identify the entry
 * from the view alone.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MenuItemAdapter extends ArrayAdapter<Menu_Info> {
	public final String theme;
	public final int layoutResId ;
	
	public MenuItemAdapter(Context context, int layoutResourceId, List<Menu_Info> dataList, String theme) {
		super(context, layoutResourceId, dataList);
		this.layoutResId = layoutResourceId;
		this.theme = theme;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout item;

		final Menu_Info menu_Data = getItem(position);
		final String name = menu_Data.getName();
		final int resID = menu_Data.getResID();

		if (convertView == null) {
			item = new RelativeLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(layoutResId, item, true);
		} else {
			item = (RelativeLayout) convertView;
		}
		
		// 각 TextView 설정
		TextView menuText = (TextView) item.findViewById(R.id.menuText);
		ImageView menuImage = (ImageView) item.findViewById(R.id.menuImage);
		menuText.setText(name);
		
		// Theme1 and any unknown theme use white text, while Theme2 and Theme3 use black.
		if ( theme.equals("Theme1") ) {
			menuText.setTextColor(Color.parseColor("#FFFFFF") );
		} else if ( theme.equals("Theme2") ) {
			menuText.setTextColor(Color.parseColor("#000000") );
		} else if ( theme.equals("Theme3") ) {
			menuText.setTextColor(Color.parseColor("#000000") );
		} else {
			menuText.setTextColor(Color.parseColor("#FFFFFF") );
		}		
		
		menuImage.setImageResource(resID);
		// Stored on the row itself, so a click handler can read it with getTag without the adapter
		// position.
		item.setTag(menu_Data.getID());
		

		return item;
	}
}
