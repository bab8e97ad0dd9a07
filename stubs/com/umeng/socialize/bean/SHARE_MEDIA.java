// Stand-in for the Umeng social SDK (outside service): the share platforms.
package com.umeng.socialize.bean;

/**
 * Umeng's enum lists many more platforms than these six.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
