package com.veldaro.sports;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.Utils;

/**
 * The app's global state: the one Volley queue, the image loader, the account preferences and
 * whether a user is logged in.
 */
public class Application extends android.app.Application {

	private static final String TAG = "Application";

	/** A user is logged in: an account is stored in the preferences. */
	public static boolean verified = false;

	private static Application sInstance;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build())
				.build());
		verified = !TextUtils.isEmpty(OptionHelper.readString(this, R.string.option_userid, null));
		Utils.printLog(TAG, "verified >> " + verified);
	}

	public static Application getLastInstance() {
		return sInstance;
	}

	public void addToRequestQueue(Request<?> request) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return Utils.asciiUrl(originalUrl);
				}
			}));
		}
		mRequestQueue.add(request);
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/** The account store of OptionHelper: the default shared preferences. */
	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(sInstance);
	}

	public static void updateAccountInfo(Context context, User u, boolean flag, Oauth2AccessToken otoken) {
		OptionHelper.updateAccountInfo(context, u, flag, otoken);
		verified = true;
	}

	public static void removeAccountInfo(Context context) {
		OptionHelper.removeAccountInfo(context);
		verified = false;
	}
}
