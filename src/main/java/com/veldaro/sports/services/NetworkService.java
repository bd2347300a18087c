package com.veldaro.sports.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldaro.sports.utils.PingUtils;
import com.veldaro.sports.utils.Utils;

/**
 * On a connectivity change with an active network, runs PingUtils.setPing on a new thread, off the
 * main thread that onReceive runs on.
 */
public class NetworkService extends BroadcastReceiver {

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field so the thread below can use it after onReceive returns.
		this.mContext = context;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo mobNetInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo wifiNetInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		// With no active network nothing is logged and no ping runs.
		if (activeInfo != null) {
			// 无移动网络或无WiFi的设备上对应的NetworkInfo为null
			Utils.printLog("HX", "mobile:" + (mobNetInfo != null && mobNetInfo.isConnected())
					+ "\nwifi:" + (wifiNetInfo != null && wifiNetInfo.isConnected()) + "\nactive:"
					+ activeInfo.getTypeName());
			new Thread(new Runnable() {

				@Override
				public void run() {
					PingUtils.setPing(mContext);
				}
			}).start();
		}
	}

}
