package org.cybemex.MyDarling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal menu view of the screens before the sliding menu; the base screens still declare a
 * field of this type.
 */
public class MyDarlingScrollView extends HorizontalScrollView {

	public MyDarlingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface SizeCallback {
		void onGlobalLayout();
		void getViewSize(int idx, int w, int h, int[] dims);
	}
}
