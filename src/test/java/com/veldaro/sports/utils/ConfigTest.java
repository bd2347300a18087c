package com.veldaro.sports.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void baseAddressIsThePreferenceElseThePropertyElseThisMachine() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// PingUtils stores "http://" + domain, without a trailing slash
		settings.edit().putString("base_url", "http://sports.test:8123").commit();
		Config.setUrl(settings);
		assertEquals("http://sports.test:8123/api/user/login", Config.LOGIN_URL);

		settings.edit().remove("base_url").commit();
		System.setProperty("veldaro.base_url", "http://other.test:9000");
		Config.setUrl(settings);
		assertEquals("http://other.test:9000/api/user/login", Config.LOGIN_URL);

		System.clearProperty("veldaro.base_url");
		Config.setUrl(settings);
		assertEquals("http://127.0.0.1:8090/api/user/login", Config.LOGIN_URL);
	}
}
