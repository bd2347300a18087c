/* Stand-in for the Umeng update SDK: checks for no update and shows no dialog; written for this project. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
