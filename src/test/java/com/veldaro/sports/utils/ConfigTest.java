package com.veldaro.sports.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void everyUrlFollowsTheBaseUrlPreference() throws Exception {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// PingUtils stores "http://" + domain, without a trailing slash; a slash must not double.
		for (String base : new String[] { "http://sports.test:8123", "http://sports.test:8123/" }) {
			settings.edit().putString("base_url", base).commit();
			Config.setUrl(settings);
			assertEquals("http://sports.test:8123", Config.BASE_URL);
			for (Field field : Config.class.getFields()) {
				if (field.getType() == String.class && !Modifier.isFinal(field.getModifiers())) {
					String url = (String) field.get(null);
					assertTrue(field.getName() + " = " + url, url.startsWith("http://sports.test:8123"));
					assertFalse(field.getName() + " = " + url, url.substring(7).contains("//"));
				}
			}
		}
		assertEquals("http://sports.test:8123/api/program/category/nba", Config.CATEGORY_URL + "nba");
		// Without the preference (no domain answered a ping), the default base address is used.
		settings.edit().remove("base_url").commit();
		Config.setUrl(settings);
		assertTrue(Config.LOGIN_URL, Config.LOGIN_URL.startsWith(
				System.getProperty("veldaro.base_url", Config.DEFAULT_BASE_URL).replaceAll("/+$", "") + "/"));
	}
}
