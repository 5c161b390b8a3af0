/*
 * Stand-in for MPAndroidChart's LineData: the data sets of a line chart and the range of their
 * entries.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
	private final List<LineDataSet> dataSets;

	public LineData(LineDataSet... dataSets) {
		this.dataSets = new ArrayList<LineDataSet>(Arrays.asList(dataSets));
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public LineDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	/** Entries of all data sets together. */
	public int getEntryCount() {
		int count = 0;
		for (LineDataSet set : dataSets)
			count += set.getEntryCount();
		return count;
	}

	public float getXMin() {
		return bound(true, false);
	}

	public float getXMax() {
		return bound(true, true);
	}

	public float getYMin() {
		return bound(false, false);
	}

	public float getYMax() {
		return bound(false, true);
	}

	/** The smallest or largest x or y over all entries; 0 when there are none. */
	private float bound(boolean x, boolean max) {
		float result = 0f;
		boolean first = true;
		for (LineDataSet set : dataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				float v = x ? e.getX() : e.getY();
				if (first || (max ? v > result : v < result))
					result = v;
				first = false;
			}
		}
		return result;
	}
}
