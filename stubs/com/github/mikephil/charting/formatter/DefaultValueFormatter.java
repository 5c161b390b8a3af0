/*
 * Stand-in for MPAndroidChart's DefaultValueFormatter: formats a value with grouping and a fixed
 * number of decimal digits (0 gives whole numbers).
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class DefaultValueFormatter extends ValueFormatter {
	private final DecimalFormat format;

	public DefaultValueFormatter(int digits) {
		StringBuilder pattern = new StringBuilder("###,###,###,##0");
		if (digits > 0)
			pattern.append('.');
		for (int i = 0; i < digits; i++)
			pattern.append('0');
		format = new DecimalFormat(pattern.toString());
	}

	@Override
	public String getFormattedValue(float value) {
		return format.format(value);
	}
}
