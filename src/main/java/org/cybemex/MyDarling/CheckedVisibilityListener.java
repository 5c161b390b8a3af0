/*
 * Shows the option layout only while the repeat group's checked button is CheckBox11, and hides it
 * otherwise.
 */
package org.cybemex.MyDarling;

import android.view.View;
import android.widget.RadioGroup;

public final class CheckedVisibilityListener implements RadioGroup.OnCheckedChangeListener
{
	public final MyDarlingLoveday loveday;

	public CheckedVisibilityListener(MyDarlingLoveday loveday)
	{
		super();
		this.loveday = loveday;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int id)
	{
		// Reads the group's current selection rather than the id argument; INVISIBLE still keeps
		// the layout's space reserved.
		if (loveday.repeatGroup.getCheckedRadioButtonId() == R.id.CheckBox11)
			loveday.optionLayout.setVisibility(View.VISIBLE);
		else
			loveday.optionLayout.setVisibility(View.INVISIBLE);
	}
}
