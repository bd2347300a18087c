/* Stand-in for the Umeng social SDK's share text for QZone: a plain value holder; written for this project. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
