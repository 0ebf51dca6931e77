/*
 * Stand-in for the umeng feedback service, which no registry serves: it logs the request to open
 * the feedback screen and opens nothing.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {

	public static void openUmengFeedbackSDK(Context context) {
		Log.i("UMFeedbackService", "feedback requested by " + context.getClass().getName());
	}
}
