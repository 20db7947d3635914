/*
 * Shared constants and a clock helper used across the app: string pieces for building HTML and
 * text, toast messages and bookmark icon colors.
 */
package com.garvaren.app.system;

import android.graphics.Color;

import java.util.Date;

public class Constants {

	/**
	 * This is the name of the system property, not the separator itself; callers pass it to
	 * System.getProperty.
	 */
	public static final String LINE_SEPARATOR = "line.separator";

	/**
	 * The color is fully opaque, and the trailing hex lists red, green, blue, then alpha.
	 */
	public static final int BOOKMARKED_COLOR = Color.argb(255, 204, 16, 16); //CC1010FF

	public static final int NOT_BOOKMARKED_COLOR = Color.argb(255, 255, 255, 255); //FFFFFFFF

	public static final String TOAST_MESSAGE_BOOKMARK_ADDED = "Added to Bookmarks";

	public static final String TOAST_MESSAGE_BOOKMARK_REMOVED = "Removed from Bookmarks";

	/**
	 * Returns a new Date on each call, holding the current time.
	 */
	public static Date now() {
		return new Date();
	}

	public static final String TEXT_HTML = "text/html";

	public static final String UTF_8 = "UTF-8";

	public static final String HTML_BREAKLINE = "<br/>";

	public static final String ALL = "all";

	public static final String BRACKET_OPEN = "(";

	public static final String BRACKET_CLOSE = ")";

	public static final String SPACE = " ";

	public static final String COMMA = ",";

	public static final String LETTERS = "Letters";

	public static final String ASTERISK = "*";

	public static final String PIPE = "|";

	public static final String HASH = "#";

	public static final String EQUALS = "=";

	public static final String ZERO_STRING = "0";

	public static final int ONE = 1;

	public static final int TWO = 2;

	public static final int ZERO = 0;

	public static final int NAVIGATE_TO_PAGE = 1;

	public static final int MAX_HEX = 255;
}
