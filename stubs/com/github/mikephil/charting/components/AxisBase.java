/*
 * Stand-in for MPAndroidChart's AxisBase: what an axis draws (grid lines, axis line, labels), the
 * label formatter and count, and an optional fixed range.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;
	private boolean drawLabels = true;
	private int gridColor = Color.GRAY;
	private ValueFormatter valueFormatter;
	private int labelCount = 6;
	private boolean forceLabels;
	private float axisMinimum;
	private float axisMaximum;
	private boolean customAxisMin;
	private boolean customAxisMax;

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setDrawLabels(boolean enabled) {
		drawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return drawLabels;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	/** The formatter set, or one giving whole numbers. */
	public ValueFormatter getValueFormatter() {
		if (valueFormatter == null)
			valueFormatter = new DefaultValueFormatter(0);
		return valueFormatter;
	}

	/** count labels, spread evenly over the axis range (the stand-in does so whether forced or not). */
	public void setLabelCount(int count, boolean force) {
		labelCount = count;
		forceLabels = force;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setAxisMinimum(float min) {
		axisMinimum = min;
		customAxisMin = true;
	}

	public void setAxisMaximum(float max) {
		axisMaximum = max;
		customAxisMax = true;
	}

	public boolean isAxisMinCustom() {
		return customAxisMin;
	}

	public boolean isAxisMaxCustom() {
		return customAxisMax;
	}

	public float getAxisMinimum() {
		return axisMinimum;
	}

	public float getAxisMaximum() {
		return axisMaximum;
	}
}
