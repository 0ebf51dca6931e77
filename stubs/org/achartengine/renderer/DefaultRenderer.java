/*
 * Stand-in for the chart renderer's settings: a renderer for each slice. The stand-in draws no
 * labels or legend, so their settings are accepted and not used.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	public void addSeriesRenderer(int index, SimpleSeriesRenderer renderer) {
		renderers.add(index, renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setLabelsTextSize(float textSize) {
	}

	public void setLabelsColor(int color) {
	}

	public void setLegendHeight(int height) {
	}

	public void setClickEnabled(boolean enabled) {
	}
}
