/* Stand-in for the Umeng update SDK's listener of an update check, implemented by the app; written for this project. */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
