/* Stand-in for the Umeng social SDK's Tencent Weibo sign-on: signs nobody in; written for this project. */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
