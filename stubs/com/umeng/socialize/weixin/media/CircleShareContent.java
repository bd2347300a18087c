/* Stand-in for the Umeng social SDK's share text for WeChat Moments: a plain value holder; written for this project. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
