/*
 * Binds each DescriptionItem to a row that shows its subject and content in two text views. New
 * rows are inflated from the layout given to the constructor, and rows the list hands back are
 * reused.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DescriptionAdapter extends ArrayAdapter<DescriptionItem> {
	/**
	 * Layout inflated into every new row.
	 */
	int resource; 
	
	public DescriptionAdapter(Context _context, int _resource, List<DescriptionItem> _items) {
		super(_context, _resource, _items); 
		resource=_resource; 
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout descriptionView;
		
		DescriptionItem item = getItem(position); 
		String SubjectString=item.getSubject();
		String ContentString=item.getContent();

		// A new row is the given layout inflated inside an extra LinearLayout wrapper. A recycled
		// row is cast back to that wrapper, so the cast holds only for views this method returned.
		if (convertView == null) {
	    	descriptionView = new LinearLayout(getContext());
	        String inflater = Context.LAYOUT_INFLATER_SERVICE;
	        LayoutInflater vi;
	        vi = (LayoutInflater)getContext().getSystemService(inflater);
	        vi.inflate(resource, descriptionView, true);
	    } else {
	        descriptionView = (LinearLayout) convertView;
	    }
	    			
		// The row layout must contain TextViews with the ids subject and content.
		TextView SubjectView = (TextView) descriptionView.findViewById(R.id.subject); 
		TextView ContentView = (TextView) descriptionView.findViewById(R.id.content);
		
		SubjectView.setText(SubjectString);
		ContentView.setText(ContentString);	
 		return descriptionView; 		
	}
}
