// Stand-in for the Umeng social SDK (outside service): an SSO login's result handler.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	/**
	 * Empty here, while Umeng's handlers finish the SSO authorization from the returned result.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
