package com.veldaro.sports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldaro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test (Surefire's default patterns don't match its name):
 *   mvn -q test -Dtest=LaunchAppRun [-Dlaunch.activity=LoginActivity] [-Dlaunch.png=target/launch.png]
 *       [-Dlaunch.taps=足球,下一步,...]
 * Starts the server's stand-in on 127.0.0.1 with stubs/server-data, points the base_url preference at
 * it, launches the manifest's launcher activity (or -Dlaunch.activity), lets the clock run so the splash
 * opens the next screen, taps the views showing the texts of launch.taps in turn (a list row as the
 * list's item), prints the view tree with its texts of each screen as it leaves it and of the last,
 * and writes a PNG of the last screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchAppRun {

	@Test
	public void launch() throws Exception {
		StandInServer server = SampleServer.start(System.getProperty("launch.data", "stubs/server-data"));
		try {
			Context app = RuntimeEnvironment.getApplication();
			System.out.println("STAND-IN " + server.getBaseUrl());
			// The device is on Wi-Fi (Robolectric's default, slow mobile data, fetches no splash image).
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

			String name = System.getProperty("launch.activity", "");
			Intent intent;
			if (name.isEmpty()) {
				intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
				if (intent == null) {
					throw new AssertionError("the manifest names no launcher activity");
				}
			} else {
				intent = new Intent().setClassName(app, name.contains(".") ? name : "com.veldaro.sports." + name);
			}
			Activity activity = start(intent);
			List<String> taps = new ArrayList<String>(Arrays.asList(System.getProperty("launch.taps", "").split(",")));
			taps.remove("");
			// The splash posts the next screen after 3 to 6 s; each new screen is followed in turn.
			// The real pauses let the stand-in's answers arrive.
			for (int step = 0; step < 40; step++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
				Thread.sleep(100);
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					print(activity.getWindow().getDecorView(), "");
					activity = start(next);
				} else if (!taps.isEmpty() && tap(activity.getWindow().getDecorView(), taps.get(0))) {
					System.out.println("TAPPED " + taps.remove(0));
				}
			}
			print(activity.getWindow().getDecorView(), "");
			CharSequence toast = ShadowToast.getTextOfLatestToast();
			if (toast != null) {
				System.out.println("TOAST " + toast);
			}
			screenshot(activity.getWindow().getDecorView(), new File(System.getProperty("launch.png", "target/launch.png")));
		} finally {
			server.stop();
		}
	}

	private Activity start(Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent().getClassName();
		long begin = System.currentTimeMillis();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("LAUNCHED " + name + " in " + (System.currentTimeMillis() - begin) + " ms");
		return activity;
	}

	private boolean tap(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
				if (v.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					return list.performItemClick(v, position, list.getItemIdAtPosition(position));
				}
				if (v.isClickable()) {
					return v.performClick();
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder("VIEW ").append(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		System.out.println(line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
				.append(view.getWidth()).append('x').append(view.getHeight()).append(']'));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private void screenshot(View root, File file) throws Exception {
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		if (root.getWidth() != width || root.getHeight() != height) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("SCREENSHOT " + file + " " + width + "x" + height);
	}
}
