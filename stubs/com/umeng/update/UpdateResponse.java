/*
 * Stand-in for the umeng update agent's answer (see UmengUpdateAgent): the newer version found.
 */
package com.umeng.update;

public class UpdateResponse {

	public final String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
