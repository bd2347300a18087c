package com.veldaro.sports;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.veldaro.server.StandInServer;
import com.veldaro.sports.utils.Config;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server's stand-in on 127.0.0.1 (a free port) with a data folder, and points the app
 * at it as the app itself would: the base_url preference, then Config.setUrl.
 */
public final class SampleServer {

	private SampleServer() {
	}

	public static StandInServer start(String dataDir) throws IOException {
		StandInServer server = new StandInServer(new File(dataDir), 0);
		pointAppAt(server.getBaseUrl());
		return server;
	}

	/** Points the app at a server's base URL: the base_url preference, then Config.setUrl. */
	public static void pointAppAt(String baseUrl) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		settings.edit().putString("base_url", baseUrl).commit();
		Config.setUrl(settings);
	}
}
