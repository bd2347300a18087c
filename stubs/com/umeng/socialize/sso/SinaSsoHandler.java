/* Stand-in for the Umeng social SDK's Sina Weibo sign-on: signs nobody in; written for this project. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
