/*
 * Stand-in for the chart renderer's settings: a renderer for each slice, and the label settings
 * the app sets, kept as given.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	private float labelsTextSize;

	private int labelsColor;

	private int legendHeight;

	private boolean clickEnabled;

	public void addSeriesRenderer(int index, SimpleSeriesRenderer renderer) {
		renderers.add(index, renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public void setLabelsTextSize(float textSize) {
		this.labelsTextSize = textSize;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public void setLegendHeight(int height) {
		this.legendHeight = height;
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}
}
