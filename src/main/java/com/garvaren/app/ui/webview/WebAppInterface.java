package com.garvaren.app.ui.webview;

import android.webkit.JavascriptInterface;

import com.garvaren.app.MainActivity;
import com.garvaren.app.dto.AdvancedSearchParameters;
import com.garvaren.app.dto.CrosswordSearchParameters;
import com.garvaren.app.dto.LanguageDirection;
import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.dto.PageData;
import com.garvaren.app.dto.TranslateSearchParameters;

import org.apache.commons.lang.ObjectUtils;

/*
Allows javascript on the displayed page to respond with an action.
For example, when a link is clicked, Javascript will define the actions to take (click) and pass the results to Android to process via its interface (WebAppInterface).
 */
@SuppressWarnings("unused")
public class WebAppInterface {

    private GeneralContentWebViewFragment webViewFragment;
    private MainActivity mainActivity;
    public static boolean NAVIGATE_FROM_MAIN_ACTIVITY;
    public static PageCategory PAGE_CATEGORY_TO_NAVIGATE_TO;
    public static String CURRENT_PAGE_NUMBER;

    WebAppInterface(GeneralContentWebViewFragment webViewFragment, MainActivity mainActivity) {
        this.webViewFragment = webViewFragment;
        this.mainActivity = mainActivity;
    }

    /*
    Changes the word to a word that was clicked on the screen, and sets page category to the current menu category.

    @param word - String. Word that was clicked on
     */
    @JavascriptInterface
    public void changeWord(String word) {
        // Nothing happens when there is no current page data.
        PageData currentPageData = mainActivity.getCurrentPageData();
        if (currentPageData != null) {
            PageCategory pageCategory = null;
            // With no menu choice pending, the clicked word stays in the current category. A
            // different pending category makes the main activity navigate instead of reloading
            // this fragment.
            if (PAGE_CATEGORY_TO_NAVIGATE_TO == null) {
                pageCategory = currentPageData.getPageCategory();
            } else {
                if (!ObjectUtils.equals(PAGE_CATEGORY_TO_NAVIGATE_TO, currentPageData.getPageCategory())) {
                    NAVIGATE_FROM_MAIN_ACTIVITY = true;
                }
                pageCategory = PAGE_CATEGORY_TO_NAVIGATE_TO;
            }

            // Special case for translate
            if (currentPageData.hasTranslateSearchParameters()) {
                TranslateSearchParameters currentSearchParameters = currentPageData.getTranslateSearchParameters();
                TranslateSearchParameters pendingSearchParameters = new TranslateSearchParameters();
                pendingSearchParameters.setWord(word);
                pendingSearchParameters.setLanguage(currentSearchParameters.getLanguage());
                pendingSearchParameters.setLanguageDirection(currentSearchParameters.getLanguageDirection());
                mainActivity.setPendingPageData(pendingSearchParameters);
            } else {
                mainActivity.setPendingPageData(word, pageCategory);
            }

            // The pending data is set before the current data is cleared, so the next process step
            // has something to load.
            mainActivity.clearCurrentPageData();

            if (NAVIGATE_FROM_MAIN_ACTIVITY) {
                mainActivity.triggerNavigateToPage(pageCategory);

                // Reset after one use, so the next click reloads in place unless a category change
                // is pending again.
                NAVIGATE_FROM_MAIN_ACTIVITY = false;
            } else {
                webViewFragment.triggerProcessPageData();
            }
        }
    }

    /*
    Changes the page to Page Category that was selected from the menu. Only sets a field in WebAppInterface but does not reload/trigger submit.

    @param menuKey - String. The menu key that should match to a menu category Page Category key field.
     */
    @JavascriptInterface
    public void setMenuFunctionNoSubmit(String menuKey) {
        // An unknown or null key clears any pending category, so the next click stays in the
        // current category.
        PageCategory pageCategory = PageCategory.getByMenuKey(menuKey);
        if (pageCategory != null) {
            PAGE_CATEGORY_TO_NAVIGATE_TO = pageCategory;
        } else {
            PAGE_CATEGORY_TO_NAVIGATE_TO = null;
        }
    }

    /*
    Sets the current page number where a click action or refresh was triggered.

    @param pageNumber - String. Current page number to set as a field.
     */
    @JavascriptInterface
    public void setPageNumber(String pageNumber) {
        CURRENT_PAGE_NUMBER = pageNumber;
    }

    /*
    Sets the current page number passed from the page.

    @param pageNumber - String. Current page number to set as a field.
     */
    @JavascriptInterface
    public void goToGameWordFinderPage(String pageNumber) {
        CURRENT_PAGE_NUMBER = pageNumber;
    }

    /*
    Reloads the current search with the current page number set on the pending page data, then clears the page number.
     */
    @JavascriptInterface
    public void resetPageNumber() {
        PageData currentPageData = mainActivity.getCurrentPageData();
        if (currentPageData != null) {
            // The pending data copies query, category and length from the current page, together
            // with the page number last sent by the page, which may be null.
            mainActivity.setPendingPageData(currentPageData.getQuery(), currentPageData.getPageCategory(), currentPageData.getCharsLength(), CURRENT_PAGE_NUMBER);

            // Special cases
            if (currentPageData.hasAdvancedSearchParameters()) {
                AdvancedSearchParameters advancedSearchParameters = currentPageData.getAdvancedSearchParameters();
                // The current parameters object gets the new page number and is then attached to
                // the pending data. Only one of advanced or crossword applies.
                advancedSearchParameters.setPage(CURRENT_PAGE_NUMBER);

                PageData pendingPageData = mainActivity.getPendingPageData();
                if (pendingPageData != null) {
                    pendingPageData.setAdvancedSearchParameters(advancedSearchParameters);
                }
            }  else if (currentPageData.hasCrosswordSearchParameters()) {
                CrosswordSearchParameters crosswordSearchParameters = currentPageData.getCrosswordSearchParameters();
                crosswordSearchParameters.setPage(CURRENT_PAGE_NUMBER);

                PageData pendingPageData = mainActivity.getPendingPageData();
                if (pendingPageData != null) {
                    pendingPageData.setCrosswordSearchParameters(crosswordSearchParameters);
                }
            }

            mainActivity.clearCurrentPageData();

            // Cleared after use, so a later reset without setPageNumber passes a null page.
            CURRENT_PAGE_NUMBER = null;

            webViewFragment.triggerProcessPageData();
        }
    }

    public static void clearPageCategoryToNavigateTo() {
        PAGE_CATEGORY_TO_NAVIGATE_TO = null;
    }

    /*
    Switches language direction to search for translation for the same word as the last submitted search

    @param word - String. The word to pass into the flip language search along with the language and language direction set as the current page data.
     */
    @JavascriptInterface
    public void submitFlipLang(String word) {
        PageData currentPageData = mainActivity.getCurrentPageData();
        // Ignored unless the current page is a translate search.
        if (currentPageData != null && currentPageData.hasTranslateSearchParameters()) {
            TranslateSearchParameters currentSearchParameters = currentPageData.getTranslateSearchParameters();
            TranslateSearchParameters pendingSearchParameters = new TranslateSearchParameters();
            pendingSearchParameters.setWord(word);
            pendingSearchParameters.setLanguage(currentSearchParameters.getLanguage());

            // Example: FROM_ENGLISH becomes TO_ENGLISH. Any other direction becomes FROM_ENGLISH.
            if (currentSearchParameters.getLanguageDirection().isFromEnglish()) {
                pendingSearchParameters.setLanguageDirection(LanguageDirection.TO_ENGLISH);
            } else {
                pendingSearchParameters.setLanguageDirection(LanguageDirection.FROM_ENGLISH);
            }

            mainActivity.setPendingPageData(pendingSearchParameters);

            mainActivity.clearCurrentPageData();
            webViewFragment.triggerProcessPageData();
        }
    }
}
