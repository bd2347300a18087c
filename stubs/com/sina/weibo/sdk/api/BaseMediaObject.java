/* Stand-in for the Sina Weibo SDK's common type of the media put in a share message; written for this project. */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
