package android.support.v4.preference;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/*
 * Stand-in for the support-v4 PreferenceFragment backport: a support Fragment that inflates
 * preferences from XML into a PreferenceScreen and shows it in a ListView. Android's
 * PreferenceManager hides the constructor and methods this needs, so they are reached by
 * reflection. Written for this project; not the backport's code.
 */
public class PreferenceFragment extends Fragment {

	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager mPreferenceManager;
	private PreferenceScreen mPreferenceScreen;
	private ListView mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		mList.setId(android.R.id.list);
		return mList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindPreferences();
	}

	@Override
	public void onDestroyView() {
		mList = null;
		super.onDestroyView();
	}

	public void addPreferencesFromResource(int preferencesResId) {
		try {
			if (mPreferenceManager == null) {
				Constructor<PreferenceManager> constructor = PreferenceManager.class
						.getDeclaredConstructor(Activity.class, int.class);
				constructor.setAccessible(true);
				mPreferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
			}
			Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
					android.content.Context.class, int.class, PreferenceScreen.class);
			inflate.setAccessible(true);
			PreferenceScreen screen = (PreferenceScreen) inflate.invoke(mPreferenceManager,
					getActivity(), preferencesResId, mPreferenceScreen);
			Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences",
					PreferenceScreen.class);
			setPreferences.setAccessible(true);
			setPreferences.invoke(mPreferenceManager, screen);
			mPreferenceScreen = screen;
		} catch (Exception e) {
			throw new RuntimeException("cannot inflate preferences", e);
		}
		bindPreferences();
	}

	public Preference findPreference(CharSequence key) {
		return mPreferenceScreen == null ? null : mPreferenceScreen.findPreference(key);
	}

	private void bindPreferences() {
		if (mPreferenceScreen != null && mList != null) {
			mPreferenceScreen.bind(mList);
		}
	}
}
