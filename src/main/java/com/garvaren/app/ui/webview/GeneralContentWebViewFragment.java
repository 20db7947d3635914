/*
 * Shows results pages in a WebView and decides which page to show: it fetches a pending request
 * off the main thread, re-renders stored HTML, or returns to the home screen. On creation it sets
 * up the category toolbars from the pending or current page data held by MainActivity. It then
 * registers the JavaScript bridge, link handling and swipe handling, and runs processPageData.
 * processPageData either starts LoadPendingPageTask, which posts the request and hands the HTML
 * back to the main thread, or renders the current page's HTML, or navigates home. MainActivity
 * owns the page data, toolbars, footer and bookmark and review services, and this class reads and
 * updates them in place; getPageCategory ties each subclass to its category.
 */
package com.garvaren.app.ui.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.AdvancedSearchParameters;
import com.garvaren.app.dto.Language;
import com.garvaren.app.dto.LanguageDirection;
import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.dto.PageData;
import com.garvaren.app.dto.TranslateSearchParameters;
import com.garvaren.app.dto.Trio;
import com.garvaren.app.system.AppTools;
import com.garvaren.app.system.Constants;
import com.garvaren.app.system.ReviewService;
import com.garvaren.app.ui.search.ProcessFormService;
import com.garvaren.app.ui.search.SearchContentProvider;

/**
 * Subclasses supply only getPageCategory; the TouchListener callbacks map swipes onto page
 * history.
 */
public abstract class GeneralContentWebViewFragment extends WebViewFragment implements TouchListener {

    /**
     * Global name under which addJavascriptInterface exposes WebAppInterface to page scripts, so a
     * loaded page calls it as Android.someMethod().
     */
    public static final String JAVASCRIPT_INTERFACE_TAG = "Android";

    /**
     * Set in onCreateView and again by both footer methods; showTopToolbarButtons and
     * showTopToolbarSearchButton read this field rather than calling getActivity, so one of those
     * must have run first.
     */
    private MainActivity mainActivity;

    /**
     * Main-looper handler whose message 1 runs processPageData on the UI thread; it is created in
     * onCreateView, so triggerProcessPageData must not be called before then.
     */
    private Handler messageHandler;

    /**
     * Looked up again from the activity's current menu on every show call, so these hold whatever
     * that call found, possibly null.
     */
    private MenuItem topToolbarBackButton;
    private MenuItem topToolbarForwardButton;
    private MenuItem topToolbarSearchButton;
    private MenuItem topToolbarDeleteAllButton;

    /**
     * Scroll tracking for the listener in setupOnScrollChangeListener: the last scroll offset and
     * WebView height it saw, and whether a toolbar change was just made.
     */
    private boolean togglingToolbar;
    private int lastWebviewHeight;
    private int lastScrollY;

    /**
     * Static, so it holds no reference to the fragment. Its inputs arrive through execute as
     * PageData, WebView, MainActivity in that order, because doInBackground casts by position. The
     * Trio carries the same three objects to onPostExecute on the main thread.
     */
    protected static class LoadPendingPageTask extends AsyncTask<Object, Integer, Trio<WebView, PageData, MainActivity>> {

        @Override
        protected Trio<WebView, PageData, MainActivity> doInBackground(Object... args) {
            PageData pendingPageData = (PageData) args[0];
            WebView webView = (WebView) args[1];
            MainActivity mainActivity = (MainActivity) args[2];

            ReviewService reviewService = mainActivity.getReviewService();

            // Stays null except for find-word categories, where the activity's current length
            // filter is sent with the general request.
            String charsLength = null;

            // The bookmark toggle loses its click listener before the request. Only a successful
            // load puts it back. Views change on the main thread only, so this is posted there,
            // ahead of onPostExecute.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImageView bookmarkToggleButton = mainActivity.findViewById(R.id.bottomToolbarBookmarkToggle);

                        if (bookmarkToggleButton != null) {
                            bookmarkToggleButton.setImageResource(R.drawable.ic_toolbar_not_bookmarked);
                            bookmarkToggleButton.setColorFilter(Constants.NOT_BOOKMARKED_COLOR);
                            bookmarkToggleButton.setOnClickListener(null);
                        }
                    } catch (Exception exception) { }
                }
            });

            // Any failure in the request is swallowed: setHtml and makePendingPageDataCurrent are
            // then skipped, and onPostExecute renders only when the page data holds HTML.
            try {

                if (pendingPageData.getPageCategory().isFindWord()) {
                    charsLength = mainActivity.getCurrentCharsLength();
                }

                String html;

                // The first kind of parameters present decides the request, so data carrying both
                // advanced and translate parameters is posted as an advanced search. Each branch
                // counts one form request with the review service.
                if (pendingPageData.hasAdvancedSearchParameters()) {

                    AdvancedSearchParameters advancedSearchParameters = pendingPageData.getAdvancedSearchParameters();
                    html = ProcessFormService.doPostAdvancedSearch(pendingPageData.getPageCategory(), advancedSearchParameters);
                    reviewService.incrementProcessFormRequests(mainActivity.getApplicationContext());
                } else if (pendingPageData.hasCrosswordSearchParameters()) {

                    html = ProcessFormService.doPostCrossword(pendingPageData.getCrosswordSearchParameters());
                    reviewService.incrementProcessFormRequests(mainActivity.getApplicationContext());
                } else if (pendingPageData.hasTranslateSearchParameters()) {

                    TranslateSearchParameters translateSearchParameters = pendingPageData.getTranslateSearchParameters();
                    html = ProcessFormService.doPostTranslate(translateSearchParameters);
                    // Only translate requests also record the chosen language and its direction
                    // through the activity.
                    mainActivity.addLanguageToPreferences(translateSearchParameters.getLanguage(), translateSearchParameters.getLanguageDirection());
                    reviewService.incrementProcessFormRequests(mainActivity.getApplicationContext());
                } else {

                    // Without structured parameters the query, category, length filter and page
                    // number are posted; charsLength is null here for categories that are not
                    // find-word.
                    html = ProcessFormService.doPostGeneral(pendingPageData.getQuery(), pendingPageData.getPageCategory(), charsLength, pendingPageData.getPageNumber());
                    reviewService.incrementProcessFormRequests(mainActivity.getApplicationContext());
                }

                // The HTML is stored on the page data before it is made current, so onPostExecute
                // and later re-renders in processPageData read it from there.
                pendingPageData.setHtml(html);
                mainActivity.makePendingPageDataCurrent();
            } catch (Exception ignored) { }

            return new Trio<>(webView, pendingPageData, mainActivity);
        }

        protected void onProgressUpdate(Integer... args) { }

        /**
         * Runs on the main thread. Nothing is shown when the WebView is gone or no HTML was
         * fetched. Otherwise the page is styled for night mode and loaded under BASE_URL, so its
         * links pass the URL check set in processSearch, and the keyboard is hidden.
         */
        protected void onPostExecute(Trio<WebView, PageData, MainActivity> result) {
            WebView webView = result.getFirst();
            PageData currentPageData = result.getSecond();
            MainActivity mainActivity = result.getThird();

            ReviewService reviewService = mainActivity.getReviewService();

            String html = currentPageData.getHtml();

            if (webView != null && html != null) {
                String adjustedHtml = AppTools.applyNightModeStyle(webView, mainActivity, currentPageData.getPageCategory(), html);
                webView.loadDataWithBaseURL(BASE_URL, adjustedHtml, Constants.TEXT_HTML, Constants.UTF_8, null);
                mainActivity.hideSoftKeyboard();

                try {
                    ImageView bookmarkToggleButton = mainActivity.findViewById(R.id.bottomToolbarBookmarkToggle);

                    if (bookmarkToggleButton != null) {
                        // A fresh listener is attached after every rendered load, and the icon and
                        // tint follow whether the page now current is bookmarked.
                        bookmarkToggleButton.setOnClickListener(new BookmarkOnClickListener(mainActivity));

                        if (!mainActivity.getBookmarkService().isCurrentPageDataBookmarked()) {
                            bookmarkToggleButton.setImageResource(R.drawable.ic_toolbar_not_bookmarked);
                            bookmarkToggleButton.setColorFilter(Constants.NOT_BOOKMARKED_COLOR);
                        } else {
                            bookmarkToggleButton.setImageResource(R.drawable.ic_toolbar_bookmarked);
                            bookmarkToggleButton.setColorFilter(Constants.BOOKMARKED_COLOR);
                        }
                    }
                } catch (Exception ignored) { }

                // The review prompt is checked only after a page has actually rendered.
                if (reviewService.readyToAskForReview()) {
                    reviewService.askForReview();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        lastScrollY = webView.getScrollY();
        togglingToolbar = false;

        setupFindWordsComponents();
        setupTranslateComponents();

        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                if (inputMessage.what == 1) {
                    processPageData();
                }
            }
        };

        if (view != null) {
            processGeneralContent(view);
        }

        // showTopToolbarButtons below reads this field, so it is assigned before that call.
        mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            // Cleared only after both toolbar setups have read it.
            mainActivity.setSearchJustDismissed(false);
        }

        showTopToolbarButtons();

        return view;
    }

    /**
     * Full navigation state: back, forward and search visible, delete-all hidden. With no toolbar
     * menu yet nothing changes, and each missing item is skipped on its own.
     */
    public void showTopToolbarButtons() {
        Menu topToolbarMenu = mainActivity.getTopToolbarMenu();

        if (topToolbarMenu != null) {
            topToolbarBackButton = topToolbarMenu.findItem(R.id.action_back);
            topToolbarForwardButton = topToolbarMenu.findItem(R.id.action_forward);
            topToolbarSearchButton = topToolbarMenu.findItem(R.id.action_search);
            topToolbarDeleteAllButton = topToolbarMenu.findItem(R.id.action_delete_all);

            if (topToolbarBackButton != null) {
                topToolbarBackButton.setVisible(true);
            }

            if (topToolbarForwardButton != null) {
                topToolbarForwardButton.setVisible(true);
            }

            if (topToolbarSearchButton != null) {
                topToolbarSearchButton.setVisible(true);
            }

            if (topToolbarDeleteAllButton != null) {
                topToolbarDeleteAllButton.setVisible(false);
            }
        }
    }

    /**
     * Without a completed purchase cycle, both footer methods show the ad and the remove-ads
     * button and hide the bottom toolbar. resume runs only when the ad was not visible, so
     * repeated calls do not resume it again. Once the purchase cycle is complete, this method
     * calls hideAdViewAndFooterToolbar.
     */
    public void getFooterForHomeFragment(){
        mainActivity = (MainActivity) getActivity();

        if (!mainActivity.isCompletedPurchaseCycle()) {
            AdView adView = mainActivity.findViewById(R.id.adView);
            if (adView != null) {
                if (adView.getVisibility() != View.VISIBLE) {
                    adView.setVisibility(View.VISIBLE);
                    adView.resume();
                }
            }

            ImageView removeAdsButton = mainActivity.findViewById(R.id.removeAdsFloatingButton);
            if (removeAdsButton != null) {
                removeAdsButton.setVisibility(View.VISIBLE);
            }

            ConstraintLayout bottomToolbar = mainActivity.findViewById(R.id.bottomToolbar);
            if (bottomToolbar != null) {
                if (bottomToolbar.getVisibility() != View.GONE) {
                    bottomToolbar.setVisibility(View.GONE);
                }
            }
        } else {
            mainActivity.hideAdViewAndFooterToolbar();
        }
    }

    /**
     * Same as getFooterForHomeFragment except that a completed purchase cycle calls
     * showAdViewAndFooterToolbar; processPageData runs this at its start.
     */
    public void getFooterForWebViewFragment(){
        mainActivity = (MainActivity) getActivity();

        if (!mainActivity.isCompletedPurchaseCycle()) {
            AdView adView = mainActivity.findViewById(R.id.adView);
            if (adView != null) {
                if (adView.getVisibility() != View.VISIBLE) {
                    adView.setVisibility(View.VISIBLE);
                    adView.resume();
                }
            }

            ImageView removeAdsButton = mainActivity.findViewById(R.id.removeAdsFloatingButton);
            if (removeAdsButton != null) {
                removeAdsButton.setVisibility(View.VISIBLE);
            }

            ConstraintLayout bottomToolbar = mainActivity.findViewById(R.id.bottomToolbar);
            if (bottomToolbar != null) {
                if (bottomToolbar.getVisibility() != View.GONE) {
                    bottomToolbar.setVisibility(View.GONE);
                }
            }

        } else {
            mainActivity.showAdViewAndFooterToolbar();
        }
    }

    /**
     * Reduced state: back and forward hidden, search visible, delete-all hidden.
     */
    public void showTopToolbarSearchButton() {
        Menu topToolbarMenu = mainActivity.getTopToolbarMenu();

        if (topToolbarMenu != null) {
            topToolbarBackButton = topToolbarMenu.findItem(R.id.action_back);
            topToolbarForwardButton = topToolbarMenu.findItem(R.id.action_forward);
            topToolbarSearchButton = topToolbarMenu.findItem(R.id.action_search);
            topToolbarDeleteAllButton = topToolbarMenu.findItem(R.id.action_delete_all);

            if (topToolbarBackButton != null) {
                topToolbarBackButton.setVisible(false);
            }

            if (topToolbarForwardButton != null) {
                topToolbarForwardButton.setVisible(false);
            }

            if (topToolbarSearchButton != null) {
                topToolbarSearchButton.setVisible(true);
            }

            if (topToolbarDeleteAllButton != null) {
                topToolbarDeleteAllButton.setVisible(false);
            }
        }
    }

    /**
     * The find-words toolbar is shown only in a FindWordsFragment, and its length filter comes
     * from the page the fragment is about to show: the pending data if any, else the current page.
     */
    @SuppressLint("CutPasteId")
    private void setupFindWordsComponents() {
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {

            ConstraintLayout findWordsToolbar = mainActivity.findViewById(R.id.findWordsToolbar);
            if (findWordsToolbar != null) {

                if (this instanceof FindWordsFragment) {

                    findWordsToolbar.setVisibility(View.VISIBLE);

                    // Pending data clears the dismissed flag, so the checks below apply; with only
                    // current data the flag stays as it was.
                    PageData pendingPageData = mainActivity.getPendingPageData();
                    if (pendingPageData == null) {
                        pendingPageData = mainActivity.getCurrentPageData();
                    } else {
                        mainActivity.setSearchJustDismissed(false);
                    }

                    // The length is taken from the data only when it is a find-word page of this
                    // fragment's own category; any other page resets it to "0". Both are skipped
                    // while the search was just dismissed, which keeps the length already in the
                    // toolbar.
                    if (pendingPageData != null && pendingPageData.getPageCategory().isFindWord() &&
                            pendingPageData.getPageCategory().equals(getPageCategory())) {

                        if (!mainActivity.isSearchJustDismissed()) {
                            mainActivity.setCurrentCharsLength(pendingPageData.getCharsLength());
                            mainActivity.setCharsLengthStringInToolbar();
                        }

                    } else {

                        if (!mainActivity.isSearchJustDismissed()) {
                            mainActivity.setCurrentCharsLength("0");
                            mainActivity.setCharsLengthStringInToolbar();
                        }
                    }
                } else {
                    findWordsToolbar.setVisibility(View.GONE);
                }
            }

            // The crossword toolbar carries no state here; only its visibility follows the
            // subclass.
            TextView crosswordToolbar = mainActivity.findViewById(R.id.crosswordToolbar);
            if (crosswordToolbar != null) {
                if (this instanceof CrosswordFragment) {
                    crosswordToolbar.setVisibility(View.VISIBLE);
                } else {
                    crosswordToolbar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same choice of pending or current data as setupFindWordsComponents, applied to the translate
     * toolbar's language selection.
     */
    @SuppressLint("CutPasteId")
    private void setupTranslateComponents() {
        MainActivity mainActivity = (MainActivity) getActivity();
        ConstraintLayout translateToolbar = mainActivity.findViewById(R.id.translateToolbar);

        if (translateToolbar != null) {
            if (this instanceof TranslateFragment) {
                translateToolbar.setVisibility(View.VISIBLE);

                PageData pendingPageData = mainActivity.getPendingPageData();

                if (pendingPageData == null) {
                    pendingPageData = mainActivity.getCurrentPageData();
                } else {
                    mainActivity.setSearchJustDismissed(false);
                }

                if (pendingPageData != null && pendingPageData.getPageCategory().isTranslate() &&
                        pendingPageData.getPageCategory().equals(getPageCategory()) &&
                        pendingPageData.hasTranslateSearchParameters()) {

                    TranslateSearchParameters translateSearchParameters = pendingPageData.getTranslateSearchParameters();
                    Language language = translateSearchParameters.getLanguage();
                    LanguageDirection languageDirection = translateSearchParameters.getLanguageDirection();

                    // A direction toward English makes the language the source, so it goes to
                    // processSelectedFromLanguage; any other direction makes it the target.
                    if (language != null && languageDirection != null && !mainActivity.isSearchJustDismissed()) {

                        if (languageDirection.isToEnglish()) {
                            mainActivity.processSelectedFromLanguage(language);
                        } else {
                            mainActivity.processSelectedToLanguage(language);
                        }
                    }
                } else {
                    // Without matching translate data, the last language and direction saved in
                    // default preferences are restored, with MainActivity's defaults when nothing
                    // is saved. A null from either lookup leaves the selection unchanged.
                    if (!mainActivity.isSearchJustDismissed()) {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
                        String lastLanguageKey = sharedPref.getString(MainActivity.LAST_LANGUAGE_KEY, MainActivity.DEFAULT_LANGUAGE.getKey());
                        String lastLanguageDirectionKey = sharedPref.getString(MainActivity.LAST_LANGUAGE_DIRECTION_KEY, MainActivity.DEFAULT_LANGUAGE_DIRECTION.getKey());

                        Language language = Language.get(lastLanguageKey);
                        LanguageDirection languageDirection = LanguageDirection.get(lastLanguageDirectionKey);

                        if (language != null && languageDirection != null) {
                            if (languageDirection.isToEnglish()) {
                                mainActivity.processSelectedFromLanguage(language);
                            } else {
                                mainActivity.processSelectedToLanguage(language);
                            }
                        }
                    }
                }
            } else {
                translateToolbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compared with page data categories to decide whether that data belongs to this fragment, and
     * published to SearchContentProvider.
     */
    public abstract PageCategory getPageCategory();

    /**
     * Lets any thread ask for the page data to be processed again; processPageData runs once per
     * message, on the main thread.
     */
    public void triggerProcessPageData() {
        messageHandler.obtainMessage(1).sendToTarget();
    }

    protected void processGeneralContent(View view) {

        // SEARCH_CATEGORY is static, so it is shared by all fragments and holds the category of
        // whichever one ran this last.
        SearchContentProvider.SEARCH_CATEGORY = getPageCategory();

        processSearch(view);
    }

    /**
     * The bridge is added before JavaScript is enabled and before processPageData loads the first
     * page. Interfaces added this way become visible to pages loaded afterwards.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void processSearch(View view) {
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            ActionBar actionBar = mainActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }

            WebAppInterface webAppInterface = new WebAppInterface(this, mainActivity);
            webView.addJavascriptInterface(webAppInterface, JAVASCRIPT_INTERFACE_TAG);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Only bundled pages load in this WebView, as they alone may reach the interface
            // above. A link to an outside site opens in the browser instead.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith(BASE_URL)) {
                        return false;
                    }
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            });
            // Swipes come back through onSwipeLeft and onSwipeRight, which page through history.
            webView.setOnTouchListener(new OnSwipeTouchListener(getActivity(), this));
            processPageData();
        }
    }

    /**
     * Three outcomes. A pending request is fetched; otherwise a current page with stored HTML is
     * re-rendered with no request; with neither, the WebView shows HOME_URL and the activity
     * returns to the home fragment.
     */
    public void processPageData() {
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            PageData pendingPageData = mainActivity.getPendingPageData();
            PageData currentPageData = mainActivity.getCurrentPageData();

            getFooterForWebViewFragment();

            // Category switch: when the current page belongs to another category and both
            // categories auto-load, its query is re-issued for this fragment. For example, a
            // current page of category A with query x, opened in a fragment of auto-loading
            // category B, becomes pending data (x, B). The current page is then cleared, so the
            // pending branch below fetches it.
            if (currentPageData != null && !currentPageData.getPageCategory().equals(getPageCategory()) &&
                    currentPageData.getPageCategory().isAutoLoad() && getPageCategory().isAutoLoad()) {
                mainActivity.setPendingPageData(currentPageData.getQuery(), getPageCategory());
                mainActivity.clearCurrentPageData();
                pendingPageData = mainActivity.getPendingPageData();
                currentPageData = mainActivity.getCurrentPageData();
            }

            if (pendingPageData != null) {
                // The loading page stays until onPostExecute replaces it with the result.
                webView.loadUrl(LOADING_URL);

                // Title and language selection are set before the request so the toolbar matches
                // the search while it loads. A direction from English selects the target language;
                // any other direction selects the source.
                if (pendingPageData.getPageCategory().isUnscrambler() && pendingPageData.hasAdvancedSearchParameters()) {
                    mainActivity.getSupportActionBar().setTitle(R.string.find_words);
                } else if (pendingPageData.getPageCategory().isTranslate() && pendingPageData.hasTranslateSearchParameters()) {

                    TranslateSearchParameters translateSearchParameters = pendingPageData.getTranslateSearchParameters();
                    Language language = translateSearchParameters.getLanguage();
                    LanguageDirection languageDirection = translateSearchParameters.getLanguageDirection();

                    if (language != null && languageDirection != null) {
                        if (languageDirection.isFromEnglish()) {
                            mainActivity.processSelectedToLanguage(language);
                        } else {
                            mainActivity.processSelectedFromLanguage(language);
                        }
                    }
                }

                // Argument order must match the casts in doInBackground.
                new LoadPendingPageTask().execute(pendingPageData, webView, mainActivity);
            } else if (currentPageData != null && currentPageData.getHtml() != null) {
                // Re-render path with the same styling and base URL as onPostExecute; here only
                // the bookmark icon and tint are updated, not its click listener.
                String html = currentPageData.getHtml();
                String adjustedHtml = AppTools.applyNightModeStyle(webView, mainActivity, currentPageData.getPageCategory(), html);
                webView.loadDataWithBaseURL(BASE_URL, adjustedHtml, Constants.TEXT_HTML, Constants.UTF_8, null);
                mainActivity.hideSoftKeyboard();
                getFooterForWebViewFragment();

                ImageView bookmarkToggleButton = mainActivity.findViewById(R.id.bottomToolbarBookmarkToggle);

                if (bookmarkToggleButton != null) {
                    if (!mainActivity.getBookmarkService().isCurrentPageDataBookmarked()) {
                        bookmarkToggleButton.setImageResource(R.drawable.ic_toolbar_not_bookmarked);
                        bookmarkToggleButton.setColorFilter(Constants.NOT_BOOKMARKED_COLOR);
                    } else {
                        bookmarkToggleButton.setImageResource(R.drawable.ic_toolbar_bookmarked);
                        bookmarkToggleButton.setColorFilter(Constants.BOOKMARKED_COLOR);
                    }
                }
            } else {
                webView.loadUrl(HOME_URL);
                mainActivity.navigateToHomeFragment();
            }

        }
    }

    /**
     * Swipe left goes forward and swipe right goes back, both through MainActivity's page history
     * with a null view argument.
     */
    @Override
    public void onSwipeLeft() {
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            mainActivity.pageForward(null);
        }
    }

    @Override
    public void onSwipeRight() {
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            mainActivity.pageBack(null);
        }
    }

    @Deprecated
    private void setupOnScrollChangeListener() {
        // On each scroll event the toolbar change is made only when the WebView height equals the
        // height seen at the previous event; the offset and height are stored either way.
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                long currentTimestamp = System.currentTimeMillis();
                int delta = lastScrollY - webView.getScrollY();

                if (togglingToolbar && webView.getHeight() == lastWebviewHeight) {
                    togglingToolbar = false;
                }

                if (!togglingToolbar && webView.getHeight() == lastWebviewHeight) {
                    togglingToolbar = true;
                    handleScrollChange(delta);
                }

                lastScrollY = webView.getScrollY();
                lastWebviewHeight = webView.getHeight();
            }
        });
    }

    /**
     * delta is the previous offset minus the new one. Going from 400 to 350 gives 50 and shows
     * this fragment's toolbar; 350 to 400 gives -50 and hides all of them; 0 changes nothing.
     */
    private void handleScrollChange(int delta) {
        if (delta < 0) {
            hideAllAdditionalToolbars();
        } else if (delta > 0) {
                showAdditionalToolbar();
        }
    }

    /**
     * Hides all three category toolbars whatever the subclass, touching only those that are
     * currently visible.
     */
    public void hideAllAdditionalToolbars() {
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            ConstraintLayout findWordsToolbar = mainActivity.findViewById(R.id.findWordsToolbar);
            if (findWordsToolbar != null) {
                if (findWordsToolbar.getVisibility() == View.VISIBLE) {
                    findWordsToolbar.setVisibility(View.GONE);
                }
            }

            TextView crosswordToolbar = mainActivity.findViewById(R.id.crosswordToolbar);
            if (crosswordToolbar != null) {
                if (crosswordToolbar.getVisibility() == View.VISIBLE) {
                    crosswordToolbar.setVisibility(View.GONE);
                }
            }

            ConstraintLayout translateToolbar = mainActivity.findViewById(R.id.translateToolbar);
            if (translateToolbar != null) {
                if (translateToolbar.getVisibility() == View.VISIBLE) {
                    translateToolbar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows only the toolbar that belongs to this subclass, and only if it is GONE, so an
     * INVISIBLE toolbar stays as it is.
     */
    public void showAdditionalToolbar() {
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            if (this instanceof FindWordsFragment) {
                ConstraintLayout findWordsToolbar = mainActivity.findViewById(R.id.findWordsToolbar);
                if (findWordsToolbar != null) {
                    if (findWordsToolbar.getVisibility() == View.GONE) {
                        findWordsToolbar.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (this instanceof CrosswordFragment) {
                TextView crosswordToolbar = mainActivity.findViewById(R.id.crosswordToolbar);
                if (crosswordToolbar != null) {
                    if (crosswordToolbar.getVisibility() == View.GONE) {
                        crosswordToolbar.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (this instanceof TranslateFragment) {
                ConstraintLayout translateToolbar = mainActivity.findViewById(R.id.translateToolbar);
                if (translateToolbar != null) {
                    if (translateToolbar.getVisibility() == View.GONE) {
                        translateToolbar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
