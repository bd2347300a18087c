package com.veldaro.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.SuboStringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	private String cookie(Application app) throws Exception {
		return new SuboStringRequest(app, Request.Method.GET, "http://127.0.0.1/", null)
				.getHeaders().get("Cookie");
	}

	@Test
	public void loginStateFollowsTheStoredAccount() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		assertFalse(Application.verified);
		assertNull(cookie(app));

		User user = new User();
		user.id = "42";
		user.screenName = "球迷";
		Application.updateAccountInfo(app, user, false, null);
		assertTrue(Application.verified);
		assertEquals("uid=42", cookie(app));

		// the next start reads the stored account
		Application.verified = false;
		app.onCreate();
		assertTrue(Application.verified);

		Application.removeAccountInfo(app);
		assertFalse(Application.verified);
		assertNull(cookie(app));
	}
}
