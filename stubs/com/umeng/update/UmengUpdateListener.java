/*
 * Stand-in for the umeng update agent's callback (see UmengUpdateAgent).
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * code 0: there is an update, described by response; 1: none; 3: the check failed.
	 */
	void onUpdateReturned(int code, UpdateResponse response);
}
