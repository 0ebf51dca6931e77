/*
 * Stand-in for the chart renderer's data model, which no registry serves: the values in order.
 * The stand-in's chart draws no labels, so the title and category names are not kept.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
	}

	public void add(String category, double value) {
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
