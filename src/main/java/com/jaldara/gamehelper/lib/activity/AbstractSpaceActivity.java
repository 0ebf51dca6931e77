/*
 * Gives the space screens their shared layout logic. The subclass supplies the layout and title
 * ids, and the base wires the title bar's multi button and the three tag buttons to onClick. The
 * tag shows one of three states: not scanned (start button), scanning (stop button, path and
 * progress bar), or scanned (restart button). Every state goes through showTag, which shows only
 * the chosen button and hides the subtext and progress bar. The scanning state then shows those
 * two again, so that order must hold.
 */
package com.jaldara.gamehelper.lib.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.jaldara.gamehelper.R;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.jaldara.gamehelper.lib.db.ItemOpenHelper;
import com.umeng.update.UmengUpdateAgent;

/**
 * Base of the space screens: the layout and title the subclass names, the title bar's multi
 * button, and the tag that tells the scan's state with its start, stop and restart buttons. Every
 * button is handed to onClick.
 */
public abstract class AbstractSpaceActivity extends OrmLiteBaseActivity<ItemOpenHelper> implements View.OnClickListener {

	/**
	 * Exactly one of these three buttons is visible at a time, and showTag picks which.
	 */
	private static final int[] TAG_BUTTONS = { R.id.mzw_gh_common_tag_start_btn, R.id.mzw_gh_common_tag_stop_btn,
			R.id.mzw_gh_common_tag_restart_btn };

	protected abstract int getViewId();

	protected abstract int getTitleId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById. The layout must contain the multi
		// button and all three tag buttons, or the lookup returns null and setOnClickListener
		// throws.
		setContentView(getViewId());
		setTitle(getTitleId());
		findViewById(R.id.mzw_gh_titlebar_multi).setOnClickListener(this);
		for (int id : TAG_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * The base has no button of its own to handle; subclasses handle theirs after calling this.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Lets the update agent look for a newer version and offer it.
	 */
	protected void checkForUpdate() {
		if (GlobalApplication.BUILDTYPE == 0) {
			// Auto-popup is on and the listener is cleared, so the agent itself shows any offer it
			// finds. The build-type check means only build type 0 asks.
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.setUpdateListener(null);
			UmengUpdateAgent.update(this);
		}
	}

	public String getFormatSize(long size) {
		// Formats a byte count for the user's locale, so 1536 shows as about 1.5 KB.
		return Formatter.formatFileSize(this, size);
	}

	public void showUnScanTag(int descId, int startBtnId) {
		// The start button is the one shown, and startBtnId only sets its text.
		showTag(getString(descId), R.id.mzw_gh_common_tag_start_btn, startBtnId);
	}

	/**
	 * The scanning text with the count done of max, the stop button, the path being read and the
	 * progress bar. A non-null text replaces the text of textId.
	 */
	public void showScaningTag(int textId, int stopBtnId, String text, String current, int progress, int max) {
		// With text null, a textId of "Scanning", progress 3 and max 10, this shows "Scanning
		// 3/10".
		String shown = (text != null ? text : getString(textId)) + " " + progress + "/" + max;
		showTag(shown, R.id.mzw_gh_common_tag_stop_btn, stopBtnId);
		TextView subText = (TextView) findViewById(R.id.mzw_gh_common_tag_subtext);
		subText.setText(current);
		// A null path hides the subtext line rather than leaving an empty gap.
		subText.setVisibility(current != null ? View.VISIBLE : View.GONE);
		ProgressBar bar = (ProgressBar) findViewById(R.id.mzw_gh_common_tag_progress);
		bar.setMax(max);
		bar.setProgress(progress);
		// showTag has just hidden the bar, so it must be made visible again here.
		bar.setVisibility(View.VISIBLE);
	}

	/**
	 * The result text with the count, followed by the space text when a space is given, and the
	 * restart button.
	 */
	public void showScanedTag(int restartBtnId, int resultTextId, String count, int spaceTextId, String space) {
		// The result string takes count as its format argument. The space string is appended only
		// when space is non-null.
		String shown = getString(resultTextId, count);
		if (space != null) {
			shown += getString(spaceTextId, space);
		}
		showTag(shown, R.id.mzw_gh_common_tag_restart_btn, restartBtnId);
	}

	private void showTag(String text, int buttonId, int buttonTextId) {
		((TextView) findViewById(R.id.mzw_gh_common_tag_text)).setText(text);
		for (int id : TAG_BUTTONS) {
			findViewById(id).setVisibility(id == buttonId ? View.VISIBLE : View.GONE);
		}
		((Button) findViewById(buttonId)).setText(buttonTextId);
		findViewById(R.id.mzw_gh_common_tag_subtext).setVisibility(View.GONE);
		findViewById(R.id.mzw_gh_common_tag_progress).setVisibility(View.GONE);
	}
}
