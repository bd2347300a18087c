package com.veldaro.sports.uninstall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Starts a background check on each call to watch. When no process named zbb_watcher is listed,
 * the check passes a browser component, a user serial and an endpoint URL to the native init
 * method.
 */
public class Uninstall {

    private static final String TAG = "Uninstall";
    private static final boolean LOG_DEBUG = false;

    private static final String BINARY_EXECUTABLE_FILE = "libzbb";

    private static final String DEFAULT_HOST_NAME = "http://api.example/";
    private static final String DEFAULT_HOST_SUFFIX = "mobileApi/uninstall";
    private static final String LAUNCHER_PREF_FILE = "launcher_preferences";

    static {
        // Loading in the static initializer binds the native init method before any instance can
        // call it; if the library cannot be loaded, the class fails to initialize.
        System.loadLibrary("zbb_p");
    }

    private Context mContext;

    public static void watch(Context context) {
        new Uninstall().doWatch(context);
    }

    private void doWatch(Context context) {
        mContext = context;

        WatchTask wt = new WatchTask();
        wt.execute(0);
    }

    /**
     * Reaches the user handle and its serial number through reflection. Returns null when the
     * "user" service is absent or any reflective step throws.
     */
    private String getUserSerial(Context context) {
        Object userManager = context.getSystemService("user");
        if (userManager == null) return null;
        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            return String.valueOf(userSerial);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plain substring test on the whole ps output. A match anywhere in it counts, including inside
     * a longer process name or an error line.
     */
    private boolean findProcessByName(String process) {
        String processes = execShell("ps");
        return processes.indexOf(process) != -1 ? true : false;
    }

    private static native void init(String browser, String userSerial, String host);

    private class WatchTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            // Init runs only when no zbb_watcher entry appears in ps; otherwise the task does
            // nothing and returns null.
            if (!findProcessByName("zbb_watcher")) {
                SharedPreferences sharedPref = mContext.getSharedPreferences(LAUNCHER_PREF_FILE,
                        Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
                String hostName = sharedPref.getString("URL_KEY", null);
                String url;
                if (null == hostName)
                    url = DEFAULT_HOST_NAME + DEFAULT_HOST_SUFFIX;
                else
                    url = hostName + DEFAULT_HOST_SUFFIX;

                // Below API 17 (JELLY_BEAN_MR1) no serial is looked up and init receives null for
                // it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    init(getNativeBrowserName(), null, url);
                } else {
                    String serial = getUserSerial(mContext);
                    init(getNativeBrowserName(), serial, url);
                }
            }
            return null;
        }
    }

    // Component name of the stock browser for known device models
    private String getNativeBrowserName() {
        // Starts from the stock browser component. The checks below override it in order, so a
        // model matching several rules gets the last match.
        String nativeBrowserName = "com.android.browser/.BrowserActivity";
        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (manu.equals("samsung")) {
            if (model.startsWith("SM-N900")) nativeBrowserName = "com.sec.android.app.sbrowser/.SBrowserMainActivity";
            if (model.startsWith("SCH-I95")) nativeBrowserName = "com.sec.android.app.sbrowser/.SBrowserMainActivity";
        }
        if (model.equals("Galaxy Nexus")) nativeBrowserName = "com.google.android.browser/com.android.browser.BrowserActivity";
        if (model.equals("Nexus 4")) nativeBrowserName = "com.android.chrome/com.google.android.apps.chrome.Main";
        return nativeBrowserName;
    }

    /**
     * Runs cmd through sh -c and returns all stdout lines, then all stderr lines, each ending in
     * "\n", with empty lines dropped. On any exception it returns whatever was gathered so far,
     * possibly "".
     */
    private String execShell(final String cmd) {
        String[] cmdStrings = {"sh", "-c", cmd};
        String line;
        String retString = "";
        try {
            Process process = Runtime.getRuntime().exec(cmdStrings);
            BufferedReader stdout = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 4096);
            BufferedReader stderr = new BufferedReader(new InputStreamReader(
                    process.getErrorStream()), 4096);
            while ((line = stdout.readLine()) != null) {
                if (!line.isEmpty())
                    retString += line + "\n";
            }
            while ((line = stderr.readLine()) != null) {
                if (!line.isEmpty())
                    retString += line + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retString;
    }
}
