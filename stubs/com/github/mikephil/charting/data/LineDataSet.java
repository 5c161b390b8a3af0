/*
 * Stand-in for MPAndroidChart's LineDataSet: the entries of one line, in the order given, with its
 * label and how it is drawn (line colour and width in dp, circles, value texts, straight or
 * horizontal-bezier segments). Highlighting is kept but not drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
	public enum Mode {
		LINEAR, HORIZONTAL_BEZIER
	}

	private final List<Entry> entries;
	private final String label;
	private int color = Color.rgb(140, 234, 255);
	private float lineWidth = 2.5f;
	private float circleRadius = 8f;
	private int circleColor = Color.rgb(140, 234, 255);
	private int circleHoleColor = Color.WHITE;
	private float valueTextSize = 17f;
	private int valueTextColor = Color.BLACK;
	private boolean drawValues = true;
	private ValueFormatter valueFormatter;
	private boolean highlightEnabled = true;
	private boolean drawHighlightIndicators = true;
	private Mode mode = Mode.LINEAR;

	/**
	 * Copies the list, so later changes to the caller's list don't reach this set; MPAndroidChart
	 * keeps the list it is given and takes null as empty, where this stub throws.
	 */
	public LineDataSet(List<Entry> entries, String label) {
		this.entries = new ArrayList<Entry>(entries);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public Entry getEntryForIndex(int index) {
		return entries.get(index);
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/**
	 * Stored as given; MPAndroidChart clamps the width to 0–10 dp and keeps it in pixels.
	 */
	public void setLineWidth(float widthDp) {
		lineWidth = widthDp;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleRadius(float radiusDp) {
		circleRadius = radiusDp;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleHoleColor(int color) {
		circleHoleColor = color;
	}

	public int getCircleHoleColor() {
		return circleHoleColor;
	}

	public void setValueTextSize(float sizeDp) {
		valueTextSize = sizeDp;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	/** The formatter set, or one giving one decimal digit. */
	public ValueFormatter getValueFormatter() {
		if (valueFormatter == null)
			valueFormatter = new DefaultValueFormatter(1);
		return valueFormatter;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public void setDrawHighlightIndicators(boolean enabled) {
		drawHighlightIndicators = enabled;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}
}
