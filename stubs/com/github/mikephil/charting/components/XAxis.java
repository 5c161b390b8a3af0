/*
 * Stand-in for MPAndroidChart's XAxis: the x axis, drawn above or below the chart, with an
 * optional rotation of its labels.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;
	private float labelRotationAngle;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public XAxisPosition getPosition() {
		return position;
	}

	public void setLabelRotationAngle(float degrees) {
		labelRotationAngle = degrees;
	}

	public float getLabelRotationAngle() {
		return labelRotationAngle;
	}
}
