/*
 * Stand-in for MPAndroidChart's ValueFormatter: turns a value into the text drawn for it. Axis
 * labels go through getAxisLabel, which by default formats the value like any other.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
	public String getFormattedValue(float value) {
		return String.valueOf(value);
	}

	public String getAxisLabel(float value, AxisBase axis) {
		return getFormattedValue(value);
	}
}
