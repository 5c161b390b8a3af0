/*
 * Stand-in for MPAndroidChart's ComponentBase: the enabled flag and the text colour and size
 * (size in dp) shared by the chart's axes, legend and description.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
	private boolean enabled = true;
	private int textColor = Color.BLACK;
	private float textSize = 10f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextSize(float sizeDp) {
		textSize = sizeDp;
	}

	public float getTextSize() {
		return textSize;
	}
}
