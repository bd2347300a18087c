/*
 * Reads and writes the signed-in user's account fields in the SharedPreferences returned by
 * Application.getPreferences(). Every key is a string resource, resolved through the given Context
 * before use. updateAccountInfo stores a whole User at once, the narrower update methods change
 * single fields, and removeAccountInfo clears the account keys on sign-out. Every writer calls
 * commit(), so each change is written before the method returns.
 */
package com.veldaro.sports.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.models.User;

public final class OptionHelper {

	/**
	 * key is a resource id, not the preference name; context.getString turns it into the actual
	 * key string.
	 */
	public static final int readInt(Context context, int key, int defaultValue) {
		int res = Application.getPreferences().getInt(
				context.getString(key), defaultValue);
		return res;
	}

	public static final String readString(Context context, int key,
			String defaultValue) {
		String res = Application.getPreferences().getString(
				context.getString(key), defaultValue);
		return res;
	}

	/**
	 * Removes nine keys, including the token secret, which no method here writes; the
	 * be_blacked_ids entry is left in place.
	 */
	public static final void removeAccountInfo(Context context) {
		SharedPreferences.Editor editor = Application.getPreferences().edit();
		editor.remove(context.getString(R.string.option_userid));
		editor.remove(context.getString(R.string.option_username));
		editor.remove(context.getString(R.string.option_profile_image));
		editor.remove(context.getString(R.string.option_userlevel));
		editor.remove(context.getString(R.string.option_bind_qq));
		editor.remove(context.getString(R.string.option_bind_weibo));
		editor.remove(context.getString(R.string.option_reward));
		editor.remove(context.getString(R.string.option_oauth_token));
		editor.remove(context.getString(R.string.option_oauth_token_secret));
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}
	
	/**
	 * u must be non-null, and otoken is read only when flag is true, so it may be null otherwise.
	 */
	public static final void updateAccountInfo(Context context, User u, boolean flag, Oauth2AccessToken otoken) {
		SharedPreferences.Editor editor = Application.getPreferences().edit();
		editor.putString(context.getString(R.string.option_userid), u.id);
		editor.putString(context.getString(R.string.option_username),
				u.screenName);
		editor.putString(context.getString(R.string.option_profile_image),
				u.profileImageUrl);
		editor.putInt(context.getString(R.string.option_userlevel),
				u.privileges);
		editor.putString(context.getString(R.string.option_bind_qq), u.qq);
		editor.putString(context.getString(R.string.option_bind_weibo), u.weibo);
		editor.putInt(context.getString(R.string.option_reward), u.reward);
		// When flag is false the stored token key is not touched, so any token saved earlier
		// survives.
		if(flag)
		editor.putString(context.getString(R.string.option_oauth_token), otoken.getToken());
		editor.commit();
	}

	public static final void updateAccountUname(Context context, String uname) {
		SharedPreferences.Editor editor = Application.getPreferences().edit();
		editor.putString(context.getString(R.string.option_username), uname);
		editor.commit();
	}

	public static final void updateAccountOpenId(Context context, String type, String oid) {
		SharedPreferences.Editor editor = Application.getPreferences().edit();
		// Any type other than "qq" or "weibo" leaves the editor empty, so the commit changes
		// nothing; a null type throws NullPointerException.
		if(type.equals("qq")){
			editor.putString(context.getString(R.string.option_bind_qq),oid);
		}
		else if(type.equals("weibo")){
			editor.putString(context.getString(R.string.option_bind_weibo),oid);
		}
		editor.commit();
	}
	
	public static final void updateAccountUAvatar(Context context, String uavatar) {
		SharedPreferences.Editor editor = Application.getPreferences().edit();
		editor.putString(context.getString(R.string.option_profile_image), uavatar);
		editor.commit();
	}

	public static final void updateAccountUReward(Context context, int reward) {
		SharedPreferences.Editor editor = Application.getPreferences().edit();
		editor.putInt(context.getString(R.string.option_reward), reward);
		editor.commit();
	}
	
	public static void updateBeBlackedIds(Context context,String blackIds){
	    SharedPreferences.Editor editor = Application.getPreferences().edit();
	    // The whole id list is stored as one string, replacing the previous value.
	    editor.putString(context.getString(R.string.option_be_blacked_ids), blackIds);
	    editor.commit();
	}

	public static void updateLevel(Context context, int level){
		SharedPreferences.Editor editor = Application.getPreferences().edit();
		// Writes the same key as the privileges field in updateAccountInfo.
		editor.putInt(context.getString(R.string.option_userlevel), level);
		editor.commit();
	}
}
