/*
 * Holds static helpers for the page view: a validation error dialog, and night-mode handling in
 * which isNightMode decides the theme. applyNightModeStyle then rewrites page HTML by stripping
 * its style blocks with removeStyleTags, swapping icon names for lighter ones and prepending the
 * night-mode CSS for the page's category.
 */
package com.garvaren.app.system;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.webkit.WebView;

import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.AppearanceSetting;
import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.ui.search.ProcessFormService;

public class AppTools {

	private static final String VALIDATION_ERROR = "Validation Error";

	private static final String STYLE_START_TAG = "<style>";

	private static final String STYLE_END_TAG = "</style>";

	private static final String PRONOUNCE_ICON_NORMAL = "pronounce-icon-35x35";

	private static final String PRONOUNCE_ICON_PALE = "pronounce-icon-pale-35x35";

	private static final String PRONOUNCE_ICON_GREY = "pronounce-icon-grey-30x30";

	private static final String PRONOUNCE_ICON_LIGHT_GREY = "pronounce-icon-light-grey-30x30";

	public static void validationAlert(Context context, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setMessage(message)
			.setTitle(VALIDATION_ERROR);

		// The listener is empty, so pressing cancel only closes the dialog.
		alertDialogBuilder.setNegativeButton(R.string.cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			}
		);

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Repeatedly cuts out the span from the first opening style tag through the first closing one,
	 * so "a<style>x</style>b<style>y</style>c" becomes "abc". The loop stops when either tag is
	 * missing or the first closing tag precedes the first opening one. html must not be null.
	 */
	public static String removeStyleTags(String html) {
		int startIndex = html.indexOf(STYLE_START_TAG);
		int endIndex = html.indexOf(STYLE_END_TAG);

		while (startIndex >= 0 && endIndex > startIndex) {

			String before = html.substring(0, startIndex);

			String after = html.substring(endIndex + STYLE_END_TAG.length());

			html = before + after;

			startIndex = html.indexOf(STYLE_START_TAG);
			endIndex = html.indexOf(STYLE_END_TAG);
		}

		return html;
	}

	public static String applyNightModeStyle(WebView webView, MainActivity mainActivity, PageCategory pageCategory, String html) {
		// Any exception is swallowed, and the HTML is returned as far as it had been transformed.
		try {
			if (isNightMode(mainActivity)) {
				String nightModeCSS = ProcessFormService.getNightModeCSS(pageCategory.getNightModeKey());
				if (nightModeCSS != null) {
					html = removeStyleTags(html);
					html = html.replace(PRONOUNCE_ICON_NORMAL, PRONOUNCE_ICON_PALE);
					html = html.replace(PRONOUNCE_ICON_GREY, PRONOUNCE_ICON_LIGHT_GREY);
					// The night-mode block is prepended with line separators and is the only style
					// block left in the page.
					html = STYLE_START_TAG + System.getProperty(Constants.LINE_SEPARATOR) + nightModeCSS
						+ System.getProperty(Constants.LINE_SEPARATOR) + STYLE_END_TAG
						+ System.getProperty(Constants.LINE_SEPARATOR) + html;
				} else {
					// Without CSS for this category the page keeps its own styles, and only the
					// WebView background is set to white.
					webView.setBackgroundColor(Color.WHITE);
				}
			}
		} catch (Exception e) {
		}
		return html;
	}

	/**
	 * DARK and LIGHT decide directly. SYSTEM reads the night bits of the current configuration's
	 * uiMode. Any other setting, including null, gives false.
	 */
	public static boolean isNightMode(MainActivity mainActivity) {
		boolean nightMode = false;
		if (mainActivity.getAppearanceSetting() == AppearanceSetting.DARK) {
			nightMode = true;
		} else if (mainActivity.getAppearanceSetting() == AppearanceSetting.LIGHT) {
			nightMode = false;
		} else if (mainActivity.getAppearanceSetting() == AppearanceSetting.SYSTEM) {
			try {
				Context context = mainActivity.getApplicationContext();
				int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
				if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
					nightMode = true;
				}
			} catch (Exception ignore) {}
		}
		return nightMode;
	}
}
