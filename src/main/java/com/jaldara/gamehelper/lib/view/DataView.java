/*
 * Switches a FrameLayout between its loading, data and error children. The ids must be set before
 * any show call. The child with the chosen id becomes visible and the other two are hidden.
 */
package com.jaldara.gamehelper.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its three children, loading, data or error, found by the ids set on it.
 */
public class DataView extends FrameLayout {

	private int loadingId, dataId, errorId;

	public DataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingid(int loadingId) {
		this.loadingId = loadingId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}

	public void showLoadingView() {
		show(loadingId);
	}

	public void showContentView() {
		show(dataId);
	}

	public void showErrorView() {
		show(errorId);
	}

	private void show(int shownId) {
		for (int id : new int[] { loadingId, dataId, errorId }) {
			// An unset id stays 0, which is View.NO_ID. findViewById returns null for it, so that
			// child is skipped.
			View child = findViewById(id);
			if (child != null) {
				child.setVisibility(id == shownId ? View.VISIBLE : View.GONE);
			}
		}
	}
}
