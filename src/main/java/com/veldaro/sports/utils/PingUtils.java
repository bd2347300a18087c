/*
 * Chooses a server base URL by pinging each configured domain with the system ping command. The
 * summary lines are parsed for packet loss and average round-trip time. A domain becomes base_url
 * in the default SharedPreferences when it is the first measured or faster than the best so far,
 * and Config.setUrl then rebuilds the URLs. mTime and mLoss are static, so the fastest time
 * carries over between calls within one process.
 */
package com.veldaro.sports.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingUtils {
	/**
	 * -1 means nothing has been measured yet; ping tests mTime > 0 to decide whether a comparison
	 * is possible.
	 */
	private static double mTime = -1;
	private static double mLoss = -1;
	
	public static void setPing(Context context){
		// Domains are pinged one after another on the calling thread, and each ping can block for
		// up to ten seconds.
		if(Config.mDomains != null) {
			for(int i =0; i<Config.mDomains.size(); i++){
				String DOMAIN = Config.mDomains.get(i);
				ping(context, DOMAIN);
			}
		}
	}

	public static boolean ping(Context context, String DOMAIN) {
		String result = null;
		Process p = null;
		BufferedReader in = null;
		try {
			String ip = DOMAIN;// ping 的地址，可以换成任何一种可靠的外网
			Utils.printLog("HX", "ip=====>" + ip);
			// -c 4 sends four echo requests, and -w 10 ends the command after ten seconds at most.
			p = Runtime.getRuntime().exec("ping -c 4 -w 10 " + ip);// ping网址4次	
			//ping后的返回值
			InputStream input = p.getInputStream();// 读取ping的内容
			in = new BufferedReader(new InputStreamReader(input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			// The output is drained before waitFor so the process cannot stall on a full pipe; the
			// lines are joined without separators.
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
			}
			Utils.printLog("HX", "result content : " + stringBuffer.toString());
			
			int status = p.waitFor();
			// ping的状态
			if (status == 0) {
				// Keeps the text from the last "---" onward; if that marker is absent, substring
				// throws an exception that is not caught here.
				String long_ping = stringBuffer.toString().substring(stringBuffer.toString().lastIndexOf("---"));
				String loss = "-1";
				String time = "-1";
				if ((long_ping.indexOf("received,") + "received,".length()) < long_ping.indexOf("packet loss")){
					// For "4 received, 0% packet loss", this gives " 0% ", and the next step cuts
					// it to " 0", which Double.valueOf trims and parses.
					loss = long_ping.substring(long_ping.indexOf("received,") + "received,".length(), long_ping.indexOf("packet loss"));
				}
				if (!"-1".equals(loss)){
					loss = loss.substring(0, loss.indexOf("%"));
				}
				if ((long_ping.lastIndexOf("=") + 1) < long_ping.lastIndexOf("ms")){
					// For "= 10.1/12.3/15.0/1.2 ms", this takes " 10.1/12.3/15.0/1.2 ", and the
					// next two steps leave "12.3", the average.
					time = long_ping.substring(long_ping.lastIndexOf("=") + 1, long_ping.lastIndexOf("ms"));
				}
				if (!"-1".equals(time)){
					time = time.substring(time.indexOf("/") + 1);
					time = time.substring(0, time.indexOf("/"));
				}
				Utils.printLog("HX", "packet loss:" + loss);
				Utils.printLog("HX", "time:" + time);
				
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);		
				SharedPreferences.Editor editor = settings.edit();
				// A loss that stayed "-1" becomes -0.01.
				mLoss = Double.valueOf(loss) / 100;
				// When the previous average is positive, a domain replaces base_url only if it is
				// strictly faster; otherwise it is stored unconditionally.
				if (mTime > 0){
					double t = Double.valueOf(time);
					if (t < mTime){
						mTime = t;
						if(DOMAIN.indexOf("http") < 0){
							editor.putString("base_url", ("http://" + DOMAIN));
						} else {
							editor.putString("base_url", DOMAIN);
						}
					}
				}
				else{
					mTime = Double.valueOf(time);
					if(DOMAIN.indexOf("http") < 0){
						editor.putString("base_url", ("http://" + DOMAIN));
					} else {
						editor.putString("base_url", DOMAIN);
					}
				}
				editor.commit();
				// setUrl reads the settings only after the commit, so it sees the new base_url.
				Config.setUrl(settings);
				Utils.printLog("HX", "double_loss=====>" + mLoss);
				Utils.printLog("HX", "double_time=====>" + mTime);
				Utils.printLog("HX", "BASE_URL=====>" + Config.BASE_URL);
				Utils.printLog("HX", "RECOMMEND_LIST_URL=====>" + Config.RECOMMEND_LIST_URL);
				result = "successful~";
				return true;
			} else {
				result = "failed~ cannot reach the IP address";
			}
		} catch (IOException e) {
			result = "failed~ IOException";
		} catch (InterruptedException e) {
			result = "failed~ InterruptedException";
		} finally {
			Utils.printLog("HX", "result = " + result);
			// Runs on every path, including the early return true, closing the reader and the
			// process streams and destroying the process.
			IOUtils.closeQuietly(in);
			if (p != null) {
				IOUtils.closeQuietly(p.getOutputStream());
				IOUtils.closeQuietly(p.getErrorStream());
				p.destroy();
			}
		}
		// Reached on a non-zero ping exit status or a caught IOException or InterruptedException.
		return false;
	}
}
