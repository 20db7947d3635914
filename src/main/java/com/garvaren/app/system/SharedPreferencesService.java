/*
 * Writes user settings to the app's default shared preferences through static methods. Each method
 * saves one value under its key with apply, which updates memory at once and writes to disk in the
 * background. The class extends Fragment, but these methods need no fragment instance.
 */
package com.garvaren.app.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.garvaren.app.dto.AppearanceSetting;

public class SharedPreferencesService extends Fragment {

	public static final String APPEARANCE_SETTING_KEY = "change.appearance.key";

	public static final String BACK_OVERRIDE_KEY = "back.override.key";

	public static final String PRESERVE_SEARCH_KEY = "preserve.search.key";

	/**
	 * The Boolean parameters are unboxed when stored, so passing null throws a
	 * NullPointerException.
	 */
	public static void togglePreserveSearchText(Boolean preserveSearchText, Context context) {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(PRESERVE_SEARCH_KEY, preserveSearchText);
		edit.apply();
	}

	public static void toggleOverrideButton(Boolean overrideButton, Context context) {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(BACK_OVERRIDE_KEY, overrideButton);
		edit.apply();
	}

	/**
	 * Stores the setting's key string rather than the enum itself; appearanceSetting must not be
	 * null.
	 */
	public static void setAppearanceSetting(AppearanceSetting appearanceSetting, Context context) {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(APPEARANCE_SETTING_KEY, appearanceSetting.getKey());
		edit.apply();
	}
}
