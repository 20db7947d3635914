/*
 * Keeps bookmarks as an insertion-ordered map keyed by page title. The map is loaded from an
 * app-private file on construction and rewritten in full after every change. Keys come from
 * getPageDataKey, so pages sharing a title share one bookmark. Opening a bookmark makes its page
 * current in the main activity, records it in history and navigates to its category. At most fifty
 * bookmarks are kept.
 */
package com.garvaren.app.system;

import android.content.Context;

import com.garvaren.app.MainActivity;
import com.garvaren.app.dto.Bookmark;
import com.garvaren.app.dto.PageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookmarkService {

	/**
	 * The lazy group captures the inner text of the first matching title header; it must be on one
	 * line, since dot does not match line breaks here.
	 */
	private static final String RAW_TITLE_REGEX = "<h1 id=\"titleHeader\" *?>(.+?)</h1>";

	private static final String BOOKMARKS_FILE = "garvaren-bookmarks-list.obj";

	private static final int MAX_BOOKMARKS = 50;

	private MainActivity mainActivity;

	private Map<String, Bookmark> bookmarkMap;

	public BookmarkService(MainActivity mainActivity) {
		setMainActivity(mainActivity);
		loadBookmarksFromDisk();
	}

	public PageData getCurrentPageData() {
		return getMainActivity().getCurrentPageData();
	}

	public boolean bookmarkCurrentPageData() {
		boolean currentPageDataWasAddedToBookmarks = false;

		PageData currentPageData = getCurrentPageData();

		if (currentPageData != null) {
			String key = getCurrentPageDataKey();

			// Removing before putting moves a re-bookmarked page to the end of the insertion
			// order, because put on an existing key keeps its old position.
			if (isCurrentPageDataBookmarked()) {
				getBookmarkMap().remove(key);
			}

			Bookmark bookmark = new Bookmark(currentPageData);

			getBookmarkMap().put(key, bookmark);

			// One entry is dropped per add, the first in insertion order and so the oldest, which
			// means adding a 51st leaves 50.
			if (getBookmarkMap().size() > MAX_BOOKMARKS) {
				ArrayList<Bookmark> bookmarkList = new ArrayList<>(getBookmarkMap().values());
				Bookmark earliestBookmark = bookmarkList.iterator().next();

				getBookmarkMap().remove(earliestBookmark.getKey());
			}

			saveBookmarksToDisk();
			currentPageDataWasAddedToBookmarks = true;

		}

		return currentPageDataWasAddedToBookmarks;
	}

	public void removeCurrentPageDataFromBookmarks() {
		if (getCurrentPageData() != null) {
			String currentPageDataKey = getCurrentPageDataKey();

			if (isCurrentPageDataBookmarked()) {
				getBookmarkMap().remove(currentPageDataKey);
			}

			saveBookmarksToDisk();
		}
	}

	public void removeBookmark(Bookmark bookmark) {
		if (bookmark != null && bookmark.getPageData() != null) {
			String bookmarkKey = getPageDataKey(bookmark.getPageData());

			getBookmarkMap().remove(bookmarkKey);

			saveBookmarksToDisk();
		}
	}

	public void deleteAll() {
		if (!getBookmarkMap().isEmpty()) {
			getBookmarkMap().clear();

			saveBookmarksToDisk();
		}
	}

	public void makeBookmarkCurrentPageData(String bookmarkKey) {
		Bookmark bookmark = getBookmarkMap().get(bookmarkKey);

		if (bookmark != null) {

			PageData pageData = bookmark.getPageData();

			getMainActivity().setCurrentPageData(pageData);
			getMainActivity().clearPendingPageData();
			getMainActivity().addCurrentPageToHistory();
			getMainActivity().navigateToPage(pageData.getPageCategory());
		}
	}

	public boolean isCurrentPageDataBookmarked() {
		return getBookmarkMap().containsKey(getCurrentPageDataKey());
	}

	public String getCurrentPageDataKey() {
		return getPageDataKey(getCurrentPageData());
	}

	/**
	 * Returns null when pageData or its HTML is null or no title header is found; the map accepts
	 * that null as a key like any other.
	 */
	public static String getPageDataKey(PageData pageData) {
		String key = null;

		if (pageData != null) {
			if (pageData.getHtml() != null) {
				Matcher matcher = Pattern.compile(RAW_TITLE_REGEX).matcher(pageData.getHtml());

				if (matcher.find()) {
					key = matcher.group(Constants.ONE);
				}
			}
		}

		return key;
	}

	/**
	 * The whole map is serialized to memory first and then written in one go, replacing the file's
	 * earlier contents. Any failure is ignored.
	 */
	public void saveBookmarksToDisk() {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutput out = new ObjectOutputStream(byteArrayOutputStream);
			out.writeObject(bookmarkMap);
			out.flush();

			try (FileOutputStream fileOutputStream =
				getMainActivity().getApplicationContext().openFileOutput(BOOKMARKS_FILE, Context.MODE_PRIVATE)) {

				fileOutputStream.write(byteArrayOutputStream.toByteArray());
			}
		} catch (Exception ignore) {

		}

	}

	public void loadBookmarksFromDisk() {
		try {
			File bookmarksFile = new File(getMainActivity().getApplicationContext().getFilesDir(), BOOKMARKS_FILE);

			//if file exists try to load objects
			if (bookmarksFile.exists()) {
				try (FileInputStream fileInputStream = new FileInputStream(bookmarksFile);
					ObjectInput in = new ObjectInputStream(fileInputStream)) {

					bookmarkMap = (Map<String, Bookmark>) in.readObject();
				}

			}
		} catch (Exception ignore) {
			// An unreadable file leaves the map null, and getBookmarkMap then starts an empty one
			// in its place.
			bookmarkMap = null;
		}
	}

	/**
	 * Reverses insertion order so the newest bookmark comes first. It always returns a fresh list,
	 * which is empty when there are no bookmarks.
	 */
	public List<Bookmark> getAllBookmarks() {

		List<Bookmark> bookmarkList = null;

		if (!getBookmarkMap().isEmpty()) {
			bookmarkList = new ArrayList<>(getBookmarkMap().values());
			Collections.reverse(bookmarkList);
		}

		if (bookmarkList == null) {
			bookmarkList = new ArrayList<>();
		}

		return bookmarkList;
	}

	private MainActivity getMainActivity() {
		return mainActivity;
	}

	private void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public Map<String, Bookmark> getBookmarkMap() {
		if (bookmarkMap == null) {
			bookmarkMap = new LinkedHashMap<>();
		}
		return bookmarkMap;
	}
}
