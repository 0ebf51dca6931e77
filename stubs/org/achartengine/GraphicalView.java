/*
 * Stand-in for the chart renderer's view: a plain pie, each slice an arc in its renderer's colour,
 * its sweep in proportion to its value. Values below zero draw as empty slices.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	private final CategorySeries series;

	private final DefaultRenderer renderer;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += Math.max(0, series.getValue(i));
		}
		if (total <= 0) {
			return;
		}
		float size = Math.min(getWidth(), getHeight());
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		float start = -90;
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (360 * Math.max(0, series.getValue(i)) / total);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
