// Stand-in for the Umeng social SDK (outside service): no SSO platform is installed.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** Always null: there is no SSO handler for any request code. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void cleanListeners() {
	}
}
