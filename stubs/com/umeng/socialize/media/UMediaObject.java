/* Stand-in for the Umeng social SDK's common type of what is put into a share; written for this project. */
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
