/*
 * Stand-in for MPAndroidChart's LineChart: a small replacement that keeps the LineData it is given
 * (getData() reads it back) and draws it plainly in onDraw: the y axes with evenly spaced labels
 * and grid lines, the x axis with its formatter's labels, each data set as a line (straight or
 * horizontal bezier) with circles and value texts. No touch, zoom, highlight, legend or
 * description drawing; animateX draws at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Description description = new Description();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData data;
	private boolean pinchZoom;
	private boolean scaleEnabled = true;
	private boolean doubleTapToZoom = true;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public Description getDescription() {
		return description;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		doubleTapToZoom = enabled;
	}

	/** The stand-in does not animate: the chart is drawn at once. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no data the stub draws nothing, unlike MPAndroidChart, whose chart draws its
		// no-data text when no data has been set.
		if (data == null || data.getEntryCount() == 0)
			return;
		float d = getResources().getDisplayMetrics().density;
		float xMin = data.getXMin();
		float xMax = data.getXMax();
		if (xMax <= xMin)
			xMax = xMin + 1f;
		// Without a custom range the stub stretches the y range to include zero and adds no
		// margin, unlike MPAndroidChart, whose y axis pads the data's minimum and maximum by a
		// share of the range (ten percent by default) and need not include zero.
		float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
		float yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : data.getYMax();
		if (yMax <= yMin)
			yMax = yMin + 1f;

		RectF r = new RectF(getPaddingLeft() + 8 * d, getPaddingTop() + 16 * d,
				getWidth() - getPaddingRight() - 8 * d, getHeight() - getPaddingBottom() - 8 * d);
		r.left += labelWidth(axisLeft, yMin, yMax, d);
		r.right -= labelWidth(axisRight, yMin, yMax, d);
		float xLabelHeight = showsLabels(xAxis) ? xAxis.getTextSize() * d + 4 * d : 0f;
		if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
			r.bottom -= xLabelHeight;
		else
			r.top += xLabelHeight;
		if (r.width() <= 0 || r.height() <= 0)
			return;

		drawYAxis(canvas, axisLeft, true, r, yMin, yMax, d);
		drawYAxis(canvas, axisRight, false, r, yMin, yMax, d);
		drawXAxis(canvas, r, xMin, xMax, d);
		for (int i = 0; i < data.getDataSetCount(); i++)
			drawDataSet(canvas, data.getDataSetByIndex(i), r, xMin, xMax, yMin, yMax, d);
	}

	private static boolean showsLabels(AxisBase axis) {
		return axis.isEnabled() && axis.isDrawLabelsEnabled();
	}

	/** Value of label i of count, evenly spread from min to max. */
	private static float labelValue(float min, float max, int i, int count) {
		return count < 2 ? min : min + (max - min) * i / (count - 1);
	}

	private float labelWidth(YAxis axis, float min, float max, float d) {
		if (!showsLabels(axis))
			return 0f;
		paint.setTextSize(axis.getTextSize() * d);
		float width = 0f;
		for (int i = 0; i < axis.getLabelCount(); i++) {
			float v = labelValue(min, max, i, axis.getLabelCount());
			width = Math.max(width, paint.measureText(axis.getValueFormatter().getAxisLabel(v, axis)));
		}
		return width + 4 * d;
	}

	private void drawYAxis(Canvas canvas, YAxis axis, boolean left, RectF r, float yMin, float yMax, float d) {
		if (!axis.isEnabled())
			return;
		paint.setStrokeWidth(d);
		paint.setTextSize(axis.getTextSize() * d);
		paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
		int count = axis.getLabelCount();
		for (int i = 0; i < count; i++) {
			float v = labelValue(yMin, yMax, i, count);
			float y = r.bottom - (v - yMin) / (yMax - yMin) * r.height();
			if (axis.isDrawGridLinesEnabled()) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(axis.getGridColor());
				canvas.drawLine(r.left, y, r.right, y, paint);
			}
			if (axis.isDrawLabelsEnabled()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(axis.getTextColor());
				canvas.drawText(axis.getValueFormatter().getAxisLabel(v, axis),
						left ? r.left - 4 * d : r.right + 4 * d, y + paint.getTextSize() / 3, paint);
			}
		}
		if (axis.isDrawAxisLineEnabled()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			float x = left ? r.left : r.right;
			canvas.drawLine(x, r.top, x, r.bottom, paint);
		}
	}

	private void drawXAxis(Canvas canvas, RectF r, float xMin, float xMax, float d) {
		if (!xAxis.isEnabled())
			return;
		boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		paint.setStrokeWidth(d);
		paint.setTextSize(xAxis.getTextSize() * d);
		paint.setTextAlign(Paint.Align.CENTER);
		int count = xAxis.getLabelCount();
		for (int i = 0; i < count; i++) {
			float v = labelValue(xMin, xMax, i, count);
			float x = r.left + (v - xMin) / (xMax - xMin) * r.width();
			if (xAxis.isDrawGridLinesEnabled()) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(xAxis.getGridColor());
				canvas.drawLine(x, r.top, x, r.bottom, paint);
			}
			if (xAxis.isDrawLabelsEnabled()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(xAxis.getTextColor());
				float y = bottom ? r.bottom + 2 * d + paint.getTextSize() : r.top - 4 * d;
				canvas.save();
				canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
				canvas.drawText(xAxis.getValueFormatter().getAxisLabel(v, xAxis), x, y, paint);
				canvas.restore();
			}
		}
		if (xAxis.isDrawAxisLineEnabled()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			float y = bottom ? r.bottom : r.top;
			canvas.drawLine(r.left, y, r.right, y, paint);
		}
	}

	private void drawDataSet(Canvas canvas, LineDataSet set, RectF r, float xMin, float xMax,
			float yMin, float yMax, float d) {
		int n = set.getEntryCount();
		float[] xs = new float[n];
		float[] ys = new float[n];
		Path path = new Path();
		for (int i = 0; i < n; i++) {
			Entry e = set.getEntryForIndex(i);
			xs[i] = r.left + (e.getX() - xMin) / (xMax - xMin) * r.width();
			ys[i] = r.bottom - (e.getY() - yMin) / (yMax - yMin) * r.height();
			if (i == 0) {
				path.moveTo(xs[i], ys[i]);
			} else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
				float cx = (xs[i - 1] + xs[i]) / 2;
				path.cubicTo(cx, ys[i - 1], cx, ys[i], xs[i], ys[i]);
			} else {
				path.lineTo(xs[i], ys[i]);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(set.getLineWidth() * d);
		paint.setColor(set.getColor());
		canvas.drawPath(path, paint);

		float radius = set.getCircleRadius() * d;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(set.getValueTextSize() * d);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < n; i++) {
			paint.setColor(set.getCircleColor());
			canvas.drawCircle(xs[i], ys[i], radius, paint);
			paint.setColor(set.getCircleHoleColor());
			canvas.drawCircle(xs[i], ys[i], radius / 2, paint);
			if (set.isDrawValuesEnabled()) {
				paint.setColor(set.getValueTextColor());
				canvas.drawText(set.getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getY()),
						xs[i], ys[i] - radius - 2 * d, paint);
			}
		}
	}
}
