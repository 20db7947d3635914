/*
 * Runs the app's main screen: a navigation drawer and navigation graph whose pages are
 * word-search, translation, bookmark and settings views, with the ad, bottom toolbar and in-app
 * purchase flow around them. A search is built as a pending PageData and navigation to its page is
 * posted through a main-looper handler; makePendingPageDataCurrent later promotes that pending
 * data to current and pushes it onto a newest-first history of at most 20 pages. That history is
 * serialized to a private file and reopened in onCreate, while back and forward move an index
 * through it whose value is kept in default shared preferences. Dialog callbacks and layout click
 * handlers write their choices into the displayed child fragment or into activity fields such as
 * the character length and translate language. A one-time purchase, checked through the Play
 * Billing client and remembered in shared preferences, hides ads and unlocks bookmarks.
 */
package com.garvaren.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.navigation.NavigationView;
import com.garvaren.app.dto.AdvancedSearchParameters;
import com.garvaren.app.dto.AppearanceSetting;
import com.garvaren.app.dto.CrosswordSearchParameters;
import com.garvaren.app.dto.Language;
import com.garvaren.app.dto.LanguageDirection;
import com.garvaren.app.dto.LengthMatchType;
import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.dto.PageData;
import com.garvaren.app.dto.TranslateSearchParameters;
import com.garvaren.app.dto.WordType;
import com.garvaren.app.system.AppTools;
import com.garvaren.app.system.BookmarkService;
import com.garvaren.app.system.Constants;
import com.garvaren.app.system.ReviewService;
import com.garvaren.app.system.SharedPreferencesService;
import com.garvaren.app.system.WebTools;
import com.garvaren.app.ui.menu.LeftPopupMenuItemClickListener;
import com.garvaren.app.ui.search.CommonAdvancedSearchFragment;
import com.garvaren.app.ui.search.CrosswordAdvancedSearchFragment;
import com.garvaren.app.ui.search.ProcessFormService;
import com.garvaren.app.ui.search.SearchContentProvider;
import com.garvaren.app.ui.search.SearchFragment;
import com.garvaren.app.ui.webview.BookmarkOnClickListener;
import com.garvaren.app.ui.webview.BookmarksFragment;
import com.garvaren.app.ui.webview.FindWordsFragment;
import com.garvaren.app.ui.webview.HomeFragment;
import com.garvaren.app.ui.webview.SettingsFragment;
import com.garvaren.app.ui.webview.WebAppInterface;
import com.garvaren.app.ui.webview.dialog.CharsLengthDialogFragment;
import com.garvaren.app.ui.webview.dialog.LengthMatchTypeDialogFragment;
import com.garvaren.app.ui.webview.dialog.PurchaseDialogFragment;
import com.garvaren.app.ui.webview.dialog.SelectFromLanguageDialogFragment;
import com.garvaren.app.ui.webview.dialog.SelectToLanguageDialogFragment;
import com.garvaren.app.ui.webview.dialog.WordTypeDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Receives the item and cancel clicks of the character-length, word-type and length-match-type
 * dialogs, which pass back the clicked list position as an int.
 */
public class MainActivity extends AppCompatActivity implements
        CharsLengthDialogFragment.CharsLengthDialogListener,
        WordTypeDialogFragment.WordTypeDialogListener,
        LengthMatchTypeDialogFragment.LengthMatchTypeDialogListener {

	public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Translate language and direction used until a language dialog, a flip, or setPendingPageData
     * with translate parameters replaces them.
     */
    public static final Language DEFAULT_LANGUAGE = Language.SPANISH;
    public static final LanguageDirection DEFAULT_LANGUAGE_DIRECTION = LanguageDirection.FROM_ENGLISH;
    public static final String SELECT_FROM_LANGUAGE_DIALOG_TAG = "selectFromLanguageDialog";
    public static final String SELECT_TO_LANGUAGE_DIALOG_TAG = "selectToLanguageDialog";
    public static final String CHARS_LENGTH_DIALOG_TAG = "charsLengthDialog";
    public static final String WORD_TYPE_DIALOG_TAG = "wordTypeDialog";
    public static final String LENGTH_MATCH_TYPE_DIALOG_TAG = "lengthMatchTypeDialog";
    public static final String LAST_LANGUAGE_KEY = "lastLanguage";
    public static final String LAST_LANGUAGE_DIRECTION_KEY = "lastLanguageDirection";
    /**
     * Stored in default shared preferences by setCurrentHistoryIndex and read back in
     * loadPageHistoryFromCache, so the history position survives restarts.
     */
    private static final String CURRENT_HISTORY_INDEX_KEY = "currentHistoryIndex";
    /**
     * Comma-separated list of language descriptions, oldest first, capped at MAX_RECENT_LANGUAGES
     * by addLanguageToPreferences.
     */
    public static final String RECENT_LANGUAGES_KEY = "recentLanguages";
    /**
     * Default shared preferences flag set by doCompletePurchase and read in onCreate to skip ads
     * on later launches.
     */
    public static final String PURCHASE_MADE_KEY = "purchase.made.key";
    public static final String SETTINGS_DIALOG_TAG = "settingsDialog";
    /**
     * Product id matched against purchases and sent in the details query of the billing flow.
     */
    public static final String COM_GARVAREN_APP_PURCHASE = "com.garvaren.app.purchase";
    public static final String PURCHASE_DIALOG_TAG = "purchaseDialog";
    /**
     * Upper bound kept by addCurrentPageToHistory: once a 21st page is inserted at the front, the
     * oldest entry is dropped.
     */
    private static final int MAX_HISTORY_PAGES = 20;
    private static final int MAX_RECENT_LANGUAGES = 5;
    /**
     * Private file in the app's files directory holding the serialized history list; written whole
     * by savePageDataHistoryToDisk.
     */
    private static final String PAGE_HISTORY_FILE = "garvaren-page-history.obj";
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * The page being displayed; null after clearCurrentPageData, for example while a find-words
     * page reprocesses with a new length.
     */
    private PageData currentPageData;
    /**
     * Data for the next page to show, built by the search and dialog handlers and moved into
     * currentPageData by makePendingPageDataCurrent.
     */
    private PageData pendingPageData;
    /**
     * Created in setupMessageHandler before any call to triggerNavigateToPage, which would
     * otherwise dereference null.
     */
    private Handler messageHandler;
    private Language currentLanguage = DEFAULT_LANGUAGE;
    private LanguageDirection currentLanguageDirection = DEFAULT_LANGUAGE_DIRECTION;
    /**
     * Set by dismissSearchFragmentSearchView; the activity only stores it and exposes it through
     * isSearchJustDismissed.
     */
    private boolean searchJustDismissed;
    private Menu topToolbarMenu;
    /**
     * Null means no length chosen; getCurrentCharsLength reports that as "0", which the toolbar
     * shows as any length.
     */
    private String currentCharsLength;
    /**
     * Index 0 is the newest page; higher indexes are older ones.
     */
    private List<PageData> pageDataHistory;
    /**
     * Position in pageDataHistory of the page shown; pageBack raises it, pageForward lowers it.
     */
    private int currentHistoryIndex;
    private AppearanceSetting currentAppearanceSetting;
    /**
     * Boxed and filled from preferences in onCreate; onBackPressed unboxes it, so it must be set
     * before the first back press.
     */
    private Boolean backButtonOverridden;
    private boolean developmentMode = false;
    private BillingClient billingClient = null;
    private PurchaseDialogFragment purchaseDialogFragment;
    /**
     * Product details from the last successful details query; processPurchase does nothing while
     * this is null.
     */
    private SkuDetails purchaseSku = null;
    /**
     * True once a purchase is seen (new, stored in preferences, or found by the restore check),
     * which stops ads from being shown or loaded.
     */
    private boolean purchaseMade = false;
    /**
     * True only after doCompletePurchase has run or the stored flag was found in onCreate;
     * bookmarks and hideAdShowBottomToolbar test this rather than purchaseMade.
     */
    private boolean completedPurchaseCycle = false;
    private ReviewService reviewService;
    private SettingsFragment settingsFragment;
    private BookmarkService bookmarkService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: they would load their pages while the layout is still
        // being inflated, before the history below is read. The history reopens the last page.
        super.onCreate(null);
        // A launcher start that lands on top of an existing task would create a second copy of
        // this activity; finishing it brings the existing one back instead.
        if (!isTaskRoot()
      && getIntent().hasCategory( Intent.CATEGORY_LAUNCHER )
    && getIntent().getAction() != null
    && getIntent().getAction().equals( Intent.ACTION_MAIN ) ) {
            finish();
            return;
        }
        // permitAll turns off StrictMode's thread checks, so disk and network calls made on the
        // main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Layout and navigation must exist before the history restore below, because
        // navigateToPage looks up the nav host fragment.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupNavigation();
        setupMessageHandler();

        ProcessFormService.performSetup(getAssets());
        WebTools.performSetup(getAssets());

        try {
            // restore page history from disk.  If unable to restore or no history, create new history
            loadPageHistoryFromCache();
            // A null list (no file, or a failed read) and an empty list both start a fresh history
            // at index 0.
            if (pageDataHistory == null || pageDataHistory.size() == 0) {
                pageDataHistory = new ArrayList<>();
                setCurrentHistoryIndex(0);
            } else {
                // verify currentHistoryIndex
                if (currentHistoryIndex < 0 || currentHistoryIndex >= pageDataHistory.size()) {
                    setCurrentHistoryIndex(0);
                }
                currentPageData = pageDataHistory.get(currentHistoryIndex);
                if (currentPageData != null) {
                    // Only the category is navigated to here; currentPageData is already set, so
                    // the reopened page can read its query and parameters from it.
                    navigateToPage(currentPageData.getPageCategory());
                } else {
                    pageDataHistory = new ArrayList<>();
                    setCurrentHistoryIndex(0);
                }
            }
        } catch (Exception e) {
            pageDataHistory = new ArrayList<>();
            setCurrentHistoryIndex(0);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Without a stored purchase an ad is requested; with one, both purchase flags are restored
        // and the ad, bottom toolbar and purchase menu item are hidden.
        Boolean madePurchase = prefs.getBoolean(PURCHASE_MADE_KEY, Boolean.FALSE);
        if (madePurchase == false) {
			loadNewAdRequest();
		} else {
			purchaseMade = madePurchase;
			hideAdViewAndFooterToolbar();
			completedPurchaseCycle = madePurchase;
			hidePurchaseMenuItem();
		}

		// load settings
        backButtonOverridden = prefs.getBoolean(SharedPreferencesService.BACK_OVERRIDE_KEY, Boolean.TRUE);
        // An unknown or missing stored key is handed to AppearanceSetting.get; DARK and LIGHT
        // force a night mode and anything else follows the system.
        currentAppearanceSetting = AppearanceSetting.get(prefs.getString(SharedPreferencesService.APPEARANCE_SETTING_KEY, AppearanceSetting.SYSTEM.getKey()));
        if (getAppearanceSetting() == AppearanceSetting.DARK) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (getAppearanceSetting() == AppearanceSetting.LIGHT) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        // Bookmark clicks on the bottom toolbar are handled by BookmarkOnClickListener, which is
        // given this activity.
        reviewService = new ReviewService(this);
        reviewService.performSetup();
        bookmarkService = new BookmarkService(this);
        ImageView bottomToolbarBookmarkToggle = findViewById(R.id.bottomToolbarBookmarkToggle);
        bottomToolbarBookmarkToggle.setOnClickListener(new BookmarkOnClickListener(this));
    }

    /**
     * Messages with what == NAVIGATE_TO_PAGE carry a PageCategory in obj. They are posted to the
     * main looper, so navigation runs on the UI thread after the posting code returns. Other what
     * values are ignored.
     */
    private void setupMessageHandler() {
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constants.NAVIGATE_TO_PAGE) {
                    navigateToPage((PageCategory)msg.obj);
                }
            }
        };
    }

    /**
     * Wires the drawer and toolbar to the navigation controller; the destinations listed below are
     * treated as top-level, so the toolbar shows the drawer button instead of an up arrow on them.
     */
    private void setupNavigation() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_search, R.id.nav_synonym,
                R.id.nav_antonym, R.id.nav_definition, R.id.nav_sentence, R.id.nav_rhyme,
                R.id.nav_translate, R.id.nav_plural, R.id.nav_singular,
                R.id.nav_past_tense, R.id.nav_present_tense, R.id.nav_verb, R.id.nav_adjective,
                R.id.nav_adverb, R.id.nav_noun,
                R.id.nav_starting_with, R.id.nav_ending_with, R.id.nav_containing_exactly, R.id.nav_containing_the_letters,
                R.id.nav_words_with_friends, R.id.nav_scrabble,
                R.id.nav_crossword_codeword)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
    }

    /**
     * Posts rather than navigates directly, so a search handler can finish filling pendingPageData
     * before the navigation runs on the next pass of the main loop.
     */
    public void triggerNavigateToPage(PageCategory pageCategory) {
        messageHandler.obtainMessage(Constants.NAVIGATE_TO_PAGE, pageCategory).sendToTarget();
    }

    /**
     * Builds pendingPageData for the current search category and posts navigation to it; find-word
     * searches carry the toolbar length, crossword searches carry the query as match word, and
     * translate searches carry the current language, direction and the search fragment's
     * multi-line setting.
     */
    public void processSearchQuery(String query) {
        hideSoftKeyboard();
        PageCategory pageCategory = SearchContentProvider.SEARCH_CATEGORY;
        // Any older pending data is dropped so fields from a previous search cannot carry over.
        clearPendingPageData();
        pendingPageData = new PageData();
        pendingPageData.setQuery(query);
        pendingPageData.setPageCategory(pageCategory);
        if (pageCategory.isFindWord()) {
            pendingPageData.setCharsLength(getCurrentCharsLength());
        } else if (pageCategory.isCrossword()) {
			CrosswordSearchParameters crosswordSearchParameters = new CrosswordSearchParameters();
			crosswordSearchParameters.setMatchWord(query);
			pendingPageData.setCrosswordSearchParameters(crosswordSearchParameters);
		} else if (pageCategory.isTranslate()) {
			TranslateSearchParameters translateSearchParameters = new TranslateSearchParameters();
			translateSearchParameters.setWord(query);
			translateSearchParameters.setLanguage(currentLanguage);
			translateSearchParameters.setLanguageDirection(currentLanguageDirection);
            SearchFragment searchFragment = (SearchFragment)getDisplayedChildFragment(SearchFragment.class);
			if (searchFragment != null) {
                translateSearchParameters.setMultiLineMode(searchFragment.isMultiLineMode());
            }
			pendingPageData.setTranslateSearchParameters(translateSearchParameters);
		}
        triggerNavigateToPage(pageCategory);
    }

    /**
     * Navigates directly on the calling thread; a null category falls back to the synonym page.
     */
    public void navigateToPage(PageCategory pageCategory) {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        if (pageCategory != null) {
            navController.navigate(pageCategory.getNavId());
        } else {
            navController.navigate(R.id.nav_synonym);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so other code can reach the top toolbar menu; getTopToolbarMenu returns null until
        // this has run.
        topToolbarMenu = menu;
        return true;
    }

    public Menu getTopToolbarMenu() {
        return topToolbarMenu;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI opens the drawer on a top-level page or pops the back stack; otherwise the
        // default up handling runs.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Clears the shared last query before opening the search page.
     */
    public void showSearchFragment(MenuItem item) {
        SearchContentProvider.LAST_QUERY = "";
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        navController.navigate(R.id.nav_search);
    }

    /**
     * Anchors the popup on the image view, else on the action bar; with neither present no menu is
     * shown.
     */
    public void showWordFormsMenu(MenuItem item) {
        View anchorView = findViewById(R.id.imageView);
        if (anchorView == null) {
            anchorView = findViewById(R.id.mainActionBar);
        }
        if (anchorView != null) {
            PopupMenu popup = new PopupMenu(this, anchorView);
            popup.setOnMenuItemClickListener(new LeftPopupMenuItemClickListener(this));
            // Item clicks from this popup are routed to LeftPopupMenuItemClickListener, which is
            // given this activity.
            popup.getMenuInflater().inflate(R.menu.word_forms_menu, popup.getMenu());
            popup.show();
        }
    }

    public void showFindWordsMenu(MenuItem item) {
        View anchorView = findViewById(R.id.imageView);
        if (anchorView == null) {
            anchorView = findViewById(R.id.mainActionBar);
        }
        if (anchorView != null) {
            PopupMenu popup = new PopupMenu(this, anchorView);
            popup.setOnMenuItemClickListener(new LeftPopupMenuItemClickListener(this));
            popup.getMenuInflater().inflate(R.menu.find_words_menu, popup.getMenu());
            popup.show();
        }
    }

    /**
     * Lets the user choose whether back walks the search history or uses the system behavior; the
     * choice is saved through SharedPreferencesService and copied into backButtonOverridden so
     * onBackPressed follows it at once.
     */
    public void showBackButtonMenu(View v) {
        View anchorView = findViewById(R.id.backButtonLabel);
        if (anchorView == null) {
            anchorView = findViewById(R.id.mainActionBar);
        }
        if (anchorView != null) {
            PopupMenu popup = new PopupMenu(this, anchorView);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    TextView backButtonLabel = findViewById(R.id.backButtonLabel);
                    switch (item.getItemId()) {
                        case R.id.nav_backToSearch:
                            SharedPreferencesService.toggleOverrideButton(true, getApplicationContext());
                            backButtonLabel.setText(R.string.go_back_in_search);
                            // The two labels use different text sizes taken from SettingsFragment
                            // constants.
                            backButtonLabel.setTextSize(SettingsFragment.DEFAULT_BACK_BUTTON_LABEL_TEXT_SIZE);
                            backButtonOverridden = true;
                            break;

                        case R.id.nav_system:
                            SharedPreferencesService.toggleOverrideButton(false, getApplicationContext());
                            backButtonLabel.setText(R.string.system);
                            backButtonLabel.setTextSize(SettingsFragment.LARGER_BACK_BUTTON_LABEL_TEXT_SIZE);
                            backButtonOverridden = false;
                            break;
                    }
                    return false;
                }
            });
            popup.getMenuInflater().inflate(R.menu.back_button_settings_menu, popup.getMenu());
            popup.show();
		}
	}

    /**
     * Saves the chosen appearance through SharedPreferencesService, reads it back into
     * currentAppearanceSetting with the chosen value as the fallback, applies the matching night
     * mode and updates the label.
     */
    public void showChangeAppearanceMenu(View v) {
        View anchorView = findViewById(R.id.appearanceOptions);
        if (anchorView == null) {
            anchorView = findViewById(R.id.mainActionBar);
        }
        if (anchorView != null) {
            PopupMenu popup = new PopupMenu(this, anchorView);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    TextView appearanceOptions = findViewById(R.id.appearanceOptions);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    switch (item.getItemId()) {
                        case R.id.nav_appearance_option_dark:
                            SharedPreferencesService.setAppearanceSetting(AppearanceSetting.DARK, getApplicationContext());
                            editor.apply();
                            currentAppearanceSetting = AppearanceSetting.get(prefs.getString(SharedPreferencesService.APPEARANCE_SETTING_KEY, AppearanceSetting.DARK.getKey()));
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            appearanceOptions.setText(AppearanceSetting.DARK.getDescription());
                            break;

                        case R.id.nav_appearance_option_light:
                            SharedPreferencesService.setAppearanceSetting(AppearanceSetting.LIGHT, getApplicationContext());
                            editor.apply();
                            currentAppearanceSetting = AppearanceSetting.get(prefs.getString(SharedPreferencesService.APPEARANCE_SETTING_KEY, AppearanceSetting.LIGHT.getKey()));
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            appearanceOptions.setText(AppearanceSetting.LIGHT.getDescription());
                            break;

                        case R.id.nav_appearance_option_system:
                            SharedPreferencesService.setAppearanceSetting(AppearanceSetting.SYSTEM, getApplicationContext());
                            editor.apply();
                            currentAppearanceSetting = AppearanceSetting.get(prefs.getString(SharedPreferencesService.APPEARANCE_SETTING_KEY, AppearanceSetting.SYSTEM.getKey()));
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            appearanceOptions.setText(AppearanceSetting.SYSTEM.getDescription());
                            break;
                    }
                    return false;
                }
            });
            popup.getMenuInflater().inflate(R.menu.change_appearance_menu, popup.getMenu());
            popup.show();
        }
    }

    public AppearanceSetting getAppearanceSetting() {
        return currentAppearanceSetting;
    }

    /**
     * The dialog's choice comes back through onCharsLengthDialogItemClick or
     * onCharsLengthDialogNegativeClick.
     */
    public void showCharLengthMenu(View v) {
        DialogFragment charsLengthDialogFragment = new CharsLengthDialogFragment();
        charsLengthDialogFragment.show(getSupportFragmentManager(), CHARS_LENGTH_DIALOG_TAG);
    }

    /**
     * The dialog's choice comes back through onWordTypeDialogItemClick.
     */
    public void showWordTypeMenu(View v) {
        DialogFragment wordTypeDialogFragment = new WordTypeDialogFragment();
        wordTypeDialogFragment.show(getSupportFragmentManager(), WORD_TYPE_DIALOG_TAG);
    }

	/**
	 * The dialog's choice comes back through onLengthMatchTypeDialogItemClick.
	 */
	public void showLengthMatchTypeMenu(View v) {
		DialogFragment lengthMatchTypeDialogFragment = new LengthMatchTypeDialogFragment();
		lengthMatchTypeDialogFragment.show(getSupportFragmentManager(), LENGTH_MATCH_TYPE_DIALOG_TAG);
	}

    public void showCommonAdvancedSearch(View v) {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        navController.navigate(R.id.nav_common_advanced_search);
    }

    public void showCrosswordAdvancedSearch(View v) {
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		navController.navigate(R.id.nav_crossword_advanced_search);
	}

    public void hideNavigationView() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * History index 0 is the newest page, so going back moves the index up by one; for example
     * with three pages at index 2 the index becomes 3, fails the size check and is set back to 2,
     * so nothing is shown.
     */
    public void pageBack(MenuItem item) {
        if (currentHistoryIndex >= 0) {
            int newIndex = currentHistoryIndex + 1;
            setCurrentHistoryIndex(newIndex);
            if (currentHistoryIndex < pageDataHistory.size()) {
                // Pending data is cleared so the page reopened from history is shown from
                // currentPageData and not from a stale search.
                clearPendingPageData();
                currentPageData = pageDataHistory.get(currentHistoryIndex);
                if (currentPageData != null) {
                    navigateToPage(currentPageData.getPageCategory());
                }
            } else {
                setCurrentHistoryIndex(currentHistoryIndex - 1);
            }
        }
    }

    /**
     * Moves toward newer pages by lowering the index; at index 0 the index briefly becomes -1,
     * which setCurrentHistoryIndex does not persist, and is then reset to 0 without navigating.
     */
    public void pageForward(MenuItem item) {
        if (currentHistoryIndex >= 0) {
            int newIndex = currentHistoryIndex - 1;
            setCurrentHistoryIndex(newIndex);
            if (currentHistoryIndex >= 0) {
                clearPendingPageData();
                currentPageData = pageDataHistory.get(currentHistoryIndex);
                if (currentPageData != null) {
                    navigateToPage(currentPageData.getPageCategory());
                }
            } else {
                setCurrentHistoryIndex(0);
            }
        }
    }

    /**
     * Marks the search as just dismissed, clears the shared last query and keyboard, then returns
     * to the search category's page.
     */
    public void dismissSearchFragmentSearchView(View v) {
        setSearchJustDismissed(true);
        SearchContentProvider.LAST_QUERY = "";
        hideSoftKeyboard();
        cancelSearch(v);
    }

    /**
     * Returns to the page of the current search category, or to the synonym page when none is set.
     */
    public void cancelSearch(View v) {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        PageCategory searchCategory = SearchContentProvider.SEARCH_CATEGORY;
        if (searchCategory != null) {
            navController.navigate(searchCategory.getNavId());
        } else {
            navController.navigate(R.id.nav_synonym);
        }
    }

    public void setCurrentPageData(PageData pageData) {
        currentPageData = pageData;
    }

    /**
     * Overload for a plain query: only query and category are set, and HTML is left null.
     */
    public void setPendingPageData(String query, PageCategory pageCategory) {
        PageData pageData = new PageData();
        pageData.setQuery(query);
        pageData.setHtml(null);
        pageData.setPageCategory(pageCategory);
        pendingPageData = pageData;
    }

    /**
     * Overload for paged find-word results, carrying the length filter and page number as strings.
     */
    public void setPendingPageData(String query, PageCategory pageCategory, String charsLength, String pageNumber) {
        PageData pageData = new PageData();
        pageData.setQuery(query);
        pageData.setHtml(null);
        pageData.setPageCategory(pageCategory);
        pageData.setCharsLength(charsLength);
        pageData.setPageNumber(pageNumber);
        pendingPageData = pageData;
    }

    /**
     * Besides building the translate page data, this makes the given language and direction
     * current, so later translate searches and the language labels follow it.
     */
    public void setPendingPageData(TranslateSearchParameters translateSearchParameters) {
        PageData pageData = new PageData();
        pageData.setQuery(translateSearchParameters.getWord());
        pageData.setHtml(null);
        pageData.setPageCategory(PageCategory.TRANSLATE);
        pageData.setTranslateSearchParameters(translateSearchParameters);
		currentLanguage = translateSearchParameters.getLanguage();
        currentLanguageDirection = translateSearchParameters.getLanguageDirection();
        pendingPageData = pageData;
    }

    public PageData getCurrentPageData() {
        return currentPageData;
    }

    public PageData getPendingPageData() {
        return pendingPageData;
    }

    public void clearPendingPageData() {
        pendingPageData = null;
    }

    public void clearCurrentPageData() {
        currentPageData = null;
    }

    /**
     * The pending data becomes current and is recorded in history; a failure while recording is
     * ignored so it does not block the page, and the page category held by WebAppInterface is
     * cleared afterwards.
     */
    public void makePendingPageDataCurrent() {
        currentPageData = pendingPageData;
        clearPendingPageData();
        try {
            addCurrentPageToHistory();
        } catch (Exception e) {
            // do nothing
        }
        // clear any page category to navigate to
        WebAppInterface.clearPageCategoryToNavigateTo();
    }

    /**
     * If the user had moved back (index above 0), the newer entries in front of that index are
     * dropped before the new page is inserted; for example [E, D, C, B] at index 2 with new page F
     * becomes [C, B] and then [F, C, B] at index 0.
     */
    public void addCurrentPageToHistory() {
        if (currentHistoryIndex > 0) {
            List<PageData> subHistoryData = pageDataHistory.subList(currentHistoryIndex, pageDataHistory.size());
            pageDataHistory = new ArrayList<>(subHistoryData);
        }
        pageDataHistory.add(0, currentPageData);
        // The list is copied after trimming so it does not stay a view of the longer list.
        if (pageDataHistory.size() > MAX_HISTORY_PAGES) {
            List<PageData> newHistory = pageDataHistory.subList(0, MAX_HISTORY_PAGES);
            pageDataHistory = new ArrayList<>(newHistory);
        }
        setCurrentHistoryIndex(0);
        // Written after each insertion so the history survives restarts; the index itself goes to
        // preferences through setCurrentHistoryIndex.
        savePageDataHistoryToDisk();
    }

    /**
     * Serializes the whole list into memory first, then replaces the private file with those
     * bytes; any error leaves the file as it was and is ignored.
     */
    private void savePageDataHistoryToDisk() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(pageDataHistory);
            oos.flush();
            try (FileOutputStream fos = getApplicationContext().openFileOutput(PAGE_HISTORY_FILE, Context.MODE_PRIVATE)) {
                fos.write(bos.toByteArray());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the list only when the file exists, but always reads the saved index; on any failure
     * both are reset, which onCreate turns into an empty history.
     */
    public void loadPageHistoryFromCache() {
        try {
            File file = new File(getApplicationContext().getFilesDir(), PAGE_HISTORY_FILE);

            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file);
                     ObjectInputStream ois = new ObjectInputStream(fis)) {
                    pageDataHistory = (List<PageData>)ois.readObject();
                }
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            currentHistoryIndex = prefs.getInt(CURRENT_HISTORY_INDEX_KEY, 0);
        } catch (Exception e) {
            pageDataHistory = null;
            currentHistoryIndex = 0;
        }
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view nothing is done, and
     * errors are only printed.
     */
    public void hideSoftKeyboard() {
        try {
            // Check if no view has focus:
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "0", meaning any length, until a length has been chosen.
     */
    public String getCurrentCharsLength() {
        String currentLength = currentCharsLength;
        if (currentLength == null) {
            currentLength = "0";
        }
        return currentLength;
    }

    public void setCurrentCharsLength(String charsLength) {
        currentCharsLength = charsLength;
    }

    /**
     * Returns the length label shown in the find-words toolbar, or null when that toolbar view is
     * not present.
     */
    public String getFindWordsCharsText() {
        String findWordChars = null;
        TextView findWordsCharsTextView = findViewById(R.id.findWordsCharsTextView);
        if (findWordsCharsTextView != null) {
            findWordChars = findWordsCharsTextView.getText().toString();
        }
        return findWordChars;
    }

    /**
     * Maps the current length to a label: "0" and digit values outside 2 to 14 show any length, 2
     * to 14 show their own string, and a value that is not all digits leaves the label unchanged.
     */
    public void setCharsLengthStringInToolbar() {
        TextView findWordsCharsTextView = findViewById(R.id.findWordsCharsTextView);
        String newWordLength = null;
        if (findWordsCharsTextView != null) {
            if (StringUtils.equals(getCurrentCharsLength(), "0")) {
                newWordLength =  getResources().getString(R.string.any_length);
            } else if (NumberUtils.isDigits(getCurrentCharsLength())) {
                int charsLengthInt = Integer.parseInt(getCurrentCharsLength());
                switch (charsLengthInt) {
                    case 2:
                        newWordLength = getResources().getString(R.string._2_letters);
                        break;
                    case 3:
                        newWordLength = getResources().getString(R.string._3_letters);
                        break;
                    case 4:
                        newWordLength = getResources().getString(R.string._4_letters);
                        break;
                    case 5:
                        newWordLength = getResources().getString(R.string._5_letters);
                        break;
                    case 6:
                        newWordLength = getResources().getString(R.string._6_letters);
                        break;
                    case 7:
                        newWordLength = getResources().getString(R.string._7_letters);
                        break;
                    case 8:
                        newWordLength = getResources().getString(R.string._8_letters);
                        break;
                    case 9:
                        newWordLength = getResources().getString(R.string._9_letters);
                        break;
                    case 10:
                        newWordLength = getResources().getString(R.string._10_letters);
                        break;
                    case 11:
                        newWordLength = getResources().getString(R.string._11_letters);
                        break;
                    case 12:
                        newWordLength = getResources().getString(R.string._12_letters);
                        break;
                    case 13:
                        newWordLength = getResources().getString(R.string._13_letters);
                        break;
                    case 14:
                        newWordLength = getResources().getString(R.string._14_letters);
                        break;
                    default:
                        newWordLength = getResources().getString(R.string.any_length);
                        break;
                }
            }
        }
        // Stays null when the toolbar view is missing, so setText is never reached on a null view.
        if (newWordLength != null) {
            findWordsCharsTextView.setText(newWordLength);
        }
    }

    /**
     * Dialog position 0 means any length and position n means n + 1 letters, so position 1 gives 2
     * letters and position 4 gives 5; the choice goes to the advanced search form when it is
     * displayed, otherwise to the find-words toolbar.
     */
    @Override
    public void onCharsLengthDialogItemClick(DialogFragment dialog, int item) {
        // try common advanced search first
        CommonAdvancedSearchFragment commonAdvancedSearchFragment = (CommonAdvancedSearchFragment)getDisplayedChildFragment(CommonAdvancedSearchFragment.class);
        if (commonAdvancedSearchFragment != null) {
            TextView advancedLengthTextView = commonAdvancedSearchFragment.getAdvancedLengthTextView();
            if (advancedLengthTextView != null) {
                if (item == 0) {
                    commonAdvancedSearchFragment.setCurrentCharsLength("0");
                    advancedLengthTextView.setText(getResources().getString(R.string.any_length));
                } else {
                    Integer newLength = item + 1;
                    commonAdvancedSearchFragment.setCurrentCharsLength(newLength.toString());
                    advancedLengthTextView.setText(newLength + " Letters");
                }
            }
        } else {
            // if common advanced search not present try find words search
            TextView findWordsCharsTextView = findViewById(R.id.findWordsCharsTextView);
            if (findWordsCharsTextView != null) {
                if (item == 0) {
                    setCurrentCharsLength("0");
                    findWordsCharsTextView.setText(getResources().getString(R.string.any_length));
                } else {
                    Integer newLength = item + 1;
                    setCurrentCharsLength(newLength.toString());
                    findWordsCharsTextView.setText(newLength + " Letters");
                }

                // When the displayed find-words page shows results for the current search
                // category, the search is rebuilt with the new length and rerun at once.
                FindWordsFragment findWordsFragment = (FindWordsFragment)getDisplayedChildFragment(FindWordsFragment.class);
                if (findWordsFragment != null) {
                    PageCategory pageCategory = SearchContentProvider.SEARCH_CATEGORY;
                    PageCategory fragmentPageCategory = findWordsFragment.getPageCategory();
                    if (pageCategory != null && fragmentPageCategory != null && ObjectUtils.equals(pageCategory, fragmentPageCategory)
                            && currentPageData != null && ObjectUtils.equals(currentPageData.getPageCategory(), fragmentPageCategory)) {
                        pendingPageData = new PageData();
                        pendingPageData.setQuery(currentPageData.getQuery());
                        pendingPageData.setPageCategory(pageCategory);
                        pendingPageData.setCharsLength(getCurrentCharsLength());
                        // Advanced filters are copied field by field into a new object with only
                        // the length replaced, so the current page's parameters are not changed.
                        if (currentPageData.hasAdvancedSearchParameters()) {
                            AdvancedSearchParameters oldAdvancedSearchParameters = currentPageData.getAdvancedSearchParameters();
                            AdvancedSearchParameters newAdvancedSearchParameters = new AdvancedSearchParameters();
                            newAdvancedSearchParameters.setMatchWord(oldAdvancedSearchParameters.getMatchWord());
                            newAdvancedSearchParameters.setPrefix(oldAdvancedSearchParameters.getPrefix());
                            newAdvancedSearchParameters.setMiddle(oldAdvancedSearchParameters.getMiddle());
                            newAdvancedSearchParameters.setSuffix(oldAdvancedSearchParameters.getSuffix());
                            newAdvancedSearchParameters.setAnywhere(oldAdvancedSearchParameters.getAnywhere());
                            newAdvancedSearchParameters.setLength(getCurrentCharsLength());
                            newAdvancedSearchParameters.setWordType(oldAdvancedSearchParameters.getWordType());
                            newAdvancedSearchParameters.setLengthMatchType(oldAdvancedSearchParameters.getLengthMatchType());
                            pendingPageData.setAdvancedSearchParameters(newAdvancedSearchParameters);
                        }
                        // Current data is cleared before the fragment reprocesses, so the rebuilt
                        // pending data is what gets shown.
                        clearCurrentPageData();
                        findWordsFragment.triggerProcessPageData();
                    }
                }
            }
        }
    }

    /**
     * Searches one level below each top-level fragment (for example the navigation host's
     * children) and returns the first of the given class, or null when none is attached.
     */
    public Fragment getDisplayedChildFragment(Class<? extends Fragment> fragmentClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                if (fragmentClass.isInstance(childFragment)) {
                    return childFragment;
                }
            }
        }
        return null;
    }

    public boolean isFragmentDisplayed(Class<? extends Fragment> fragmentClass) {
        if (getDisplayedChildFragment(fragmentClass) != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCharsLengthDialogNegativeClick(DialogFragment dialog) {
        // do nothing
    }

    /**
     * Positions 0 to 4 map to any word type (null), nouns, verbs, adjectives and adverbs; other
     * positions change nothing, and nothing happens unless the advanced search form is displayed.
     */
    @Override
    public void onWordTypeDialogItemClick(DialogFragment dialog, int item) {
        // try common advanced search
        CommonAdvancedSearchFragment commonAdvancedSearchFragment = (CommonAdvancedSearchFragment)getDisplayedChildFragment(CommonAdvancedSearchFragment.class);
        if (commonAdvancedSearchFragment != null) {
            TextView advancedWordTypeTextView = commonAdvancedSearchFragment.getAdvancedWordTypeTextView();
            if (advancedWordTypeTextView != null) {
                switch (item) {
                    case 0:
                        advancedWordTypeTextView.setText(R.string.any_word_type);
                        commonAdvancedSearchFragment.setCurrentWordType(null);
                        break;
                    case 1:
                        advancedWordTypeTextView.setText(R.string.nouns);
                        commonAdvancedSearchFragment.setCurrentWordType(WordType.NOUN);
                        break;
                    case 2:
                        advancedWordTypeTextView.setText(R.string.verbs);
                        commonAdvancedSearchFragment.setCurrentWordType(WordType.VERB);
                        break;
                    case 3:
                        advancedWordTypeTextView.setText(R.string.adjectives);
                        commonAdvancedSearchFragment.setCurrentWordType(WordType.ADJECTIVE);
                        break;
                    case 4:
                        advancedWordTypeTextView.setText(R.string.adverbs);
                        commonAdvancedSearchFragment.setCurrentWordType(WordType.ADVERB);
                        break;
                }
            }
        }
    }

	@Override
	public void onWordTypeDialogNegativeClick(DialogFragment dialog) {
		// do nothing
	}

    /**
     * Clears the advanced search form and hides the keyboard of the clicked view; does nothing
     * when the form is not displayed.
     */
    public void clearAdvancedSearchFields(View view) {
        // try common advanced search
        CommonAdvancedSearchFragment commonAdvancedSearchFragment = (CommonAdvancedSearchFragment)getDisplayedChildFragment(CommonAdvancedSearchFragment.class);
        if (commonAdvancedSearchFragment != null) {
            commonAdvancedSearchFragment.clearFilters();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Same as clearAdvancedSearchFields, for the crossword advanced search form.
     */
    public void clearAdvancedCrosswordFields(View view) {
        // try crossword advanced search
		CrosswordAdvancedSearchFragment crosswordAdvancedSearchFragment = (CrosswordAdvancedSearchFragment)getDisplayedChildFragment(CrosswordAdvancedSearchFragment.class);
		if (crosswordAdvancedSearchFragment != null) {
			crosswordAdvancedSearchFragment.clearFilters();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

    /**
     * A non-null validation message is shown as an alert and no search starts; otherwise the
     * form's parameters become pending data and navigation is posted. In both cases focus is
     * cleared and the keyboard hidden.
     */
    public void processCommonAdvancedSearch(View view) {
        // try common advanced search
        CommonAdvancedSearchFragment commonAdvancedSearchFragment = (CommonAdvancedSearchFragment)getDisplayedChildFragment(CommonAdvancedSearchFragment.class);
        if (commonAdvancedSearchFragment != null) {
            String validationMessage = commonAdvancedSearchFragment.fieldsValidated();
			if (validationMessage != null) {
				AppTools.validationAlert(this, validationMessage);
			} else {
                AdvancedSearchParameters advancedSearchParameters = commonAdvancedSearchFragment.getAdvancedSearchParameters();
                // setPendingPageData must run first because the following lines write into the
                // pendingPageData it creates.
                setPendingPageData(advancedSearchParameters.getMatchWord(), SearchContentProvider.SEARCH_CATEGORY);
                // The form's length also becomes the activity-wide length, so the find-words
                // toolbar label matches the search.
                setCurrentCharsLength(advancedSearchParameters.getLength());
                setCharsLengthStringInToolbar();
                pendingPageData.setCharsLength(getCurrentCharsLength());
                pendingPageData.setPageNumber(advancedSearchParameters.getPage());
                pendingPageData.setAdvancedSearchParameters(advancedSearchParameters);
                triggerNavigateToPage(SearchContentProvider.SEARCH_CATEGORY);
            }
            commonAdvancedSearchFragment.clearFiltersFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

	/**
	 * Same flow as processCommonAdvancedSearch but with crossword parameters and no length filter.
	 */
	public void processCrosswordAdvancedSearch(View view) {
        // try crossword advanced search
		CrosswordAdvancedSearchFragment crosswordAdvancedSearchFragment = (CrosswordAdvancedSearchFragment)getDisplayedChildFragment(CrosswordAdvancedSearchFragment.class);
		if (crosswordAdvancedSearchFragment != null) {
			String validationMessage = crosswordAdvancedSearchFragment.fieldsValidated();
			if (validationMessage != null) {
				AppTools.validationAlert(this, validationMessage);
			} else {
				CrosswordSearchParameters crosswordSearchParameters = crosswordAdvancedSearchFragment.getCrosswordSearchParameters();
				setPendingPageData(crosswordSearchParameters.getMatchWord(), SearchContentProvider.SEARCH_CATEGORY);
				pendingPageData.setPageNumber(crosswordSearchParameters.getPage());
				pendingPageData.setCrosswordSearchParameters(crosswordSearchParameters);
				triggerNavigateToPage(SearchContentProvider.SEARCH_CATEGORY);
			}
			crosswordAdvancedSearchFragment.clearFiltersFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Position 0 hides the length field and resets the form's length to "0", any length; positions
	 * 1 to 3 show the field and set exactly, at most or at least.
	 */
	@Override
	public void onLengthMatchTypeDialogItemClick(DialogFragment dialog, int item) {
		// try common advanced search
		CommonAdvancedSearchFragment commonAdvancedSearchFragment = (CommonAdvancedSearchFragment)getDisplayedChildFragment(CommonAdvancedSearchFragment.class);
		if (commonAdvancedSearchFragment != null) {
			TextView advancedLengthMatchTypeTextView = commonAdvancedSearchFragment.getAdvancedLengthMatchTypeTextView();
			if (advancedLengthMatchTypeTextView != null) {
				switch (item) {
					case 0:
						advancedLengthMatchTypeTextView.setText(R.string.any_length);
						commonAdvancedSearchFragment.getAdvancedLengthTextView().setVisibility(View.GONE);
						commonAdvancedSearchFragment.setCurrentLengthMatchType(null);
                        commonAdvancedSearchFragment.setCurrentCharsLength("0");
                        TextView advancedLengthTextView = commonAdvancedSearchFragment.getAdvancedLengthTextView();
                        if (advancedLengthTextView != null) {
                            advancedLengthTextView.setText(getResources().getString(R.string.any_length));
                        }
						break;
					case 1:
						advancedLengthMatchTypeTextView.setText(R.string.exactly);
						commonAdvancedSearchFragment.getAdvancedLengthTextView().setVisibility(View.VISIBLE);
						commonAdvancedSearchFragment.setCurrentLengthMatchType(LengthMatchType.EXACTLY);
						break;
					case 2:
						advancedLengthMatchTypeTextView.setText(R.string.at_most);
						commonAdvancedSearchFragment.getAdvancedLengthTextView().setVisibility(View.VISIBLE);
						commonAdvancedSearchFragment.setCurrentLengthMatchType(LengthMatchType.AT_MOST);
						break;
					case 3:
						advancedLengthMatchTypeTextView.setText(R.string.at_least);
						commonAdvancedSearchFragment.getAdvancedLengthTextView().setVisibility(View.VISIBLE);
						commonAdvancedSearchFragment.setCurrentLengthMatchType(LengthMatchType.AT_LEAST);
						break;
				}
			}
		}
	}

	@Override
	public void onLengthMatchTypeDialogNegativeClick(DialogFragment dialog) {
		// do nothing
	}

    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    public LanguageDirection getCurrentLanguageDirection() {
        return currentLanguageDirection;
    }

    public void showSelectFromLanguageDialog(View v) {
        DialogFragment selectFromLanguageDialogFragment = new SelectFromLanguageDialogFragment();
        selectFromLanguageDialogFragment.show(getSupportFragmentManager(), SELECT_FROM_LANGUAGE_DIALOG_TAG);
    }

    public void showSelectToLanguageDialog(View v) {
        DialogFragment selectToLanguageDialogFragment = new SelectToLanguageDialogFragment();
        selectToLanguageDialogFragment.show(getSupportFragmentManager(), SELECT_TO_LANGUAGE_DIALOG_TAG);
    }

    /**
     * Picking a source language makes English the target, so the direction becomes to English and
     * the target label is reset.
     */
    public void processSelectedFromLanguage(Language fromLanguage) {
        currentLanguageDirection = LanguageDirection.TO_ENGLISH;
        currentLanguage = fromLanguage;
        TextView fromLanguageTextView = findViewById(R.id.translateFromLanguage);
        fromLanguageTextView.setText(fromLanguage.getDescription());

        TextView toLanguageTextView = findViewById(R.id.translateToLanguage);
        toLanguageTextView.setText(R.string.english);
    }

    /**
     * Picking a target language makes English the source, so the direction becomes from English
     * and the source label is reset.
     */
    public void processSelectedToLanguage(Language toLanguage) {
        currentLanguageDirection = LanguageDirection.FROM_ENGLISH;
        currentLanguage = toLanguage;
        TextView toLanguageTextView = findViewById(R.id.translateToLanguage);
        toLanguageTextView.setText(toLanguage.getDescription());

        TextView fromLanguageTextView = findViewById(R.id.translateFromLanguage);
        fromLanguageTextView.setText(R.string.english);
    }

    /**
     * Only the direction and labels change; currentLanguage stays the non-English side, whose
     * label text is moved to the other slot.
     */
    public void flipLanguages(View v) {
        if (getCurrentLanguageDirection().isFromEnglish()) {
			currentLanguageDirection = LanguageDirection.TO_ENGLISH;
            TextView fromLanguageTextView = findViewById(R.id.translateFromLanguage);
            TextView toLanguageTextView = findViewById(R.id.translateToLanguage);
            fromLanguageTextView.setText(toLanguageTextView.getText());
            toLanguageTextView.setText(R.string.english);
        } else {
			currentLanguageDirection = LanguageDirection.FROM_ENGLISH;
            TextView fromLanguageTextView = findViewById(R.id.translateFromLanguage);
            TextView toLanguageTextView = findViewById(R.id.translateToLanguage);
            toLanguageTextView.setText(fromLanguageTextView.getText());
            fromLanguageTextView.setText(R.string.english);
        }
    }

    public void clearSearchFragmentEditText(View v) {
        SearchFragment searchFragment = (SearchFragment)getDisplayedChildFragment(SearchFragment.class);
        if (searchFragment != null) {
            searchFragment.clearQueryEditText();
        }
    }

    /**
     * Blank queries show a toast instead of starting a search; does nothing when the search page
     * is not displayed.
     */
    public void submitSearchFragment(View v) {
        SearchFragment searchFragment = (SearchFragment)getDisplayedChildFragment(SearchFragment.class);
        if (searchFragment != null) {
			String query = searchFragment.getQuery();
			if (!StringUtils.isBlank(query)) {
				processSearchQuery(query);
			} else {
				Toast.makeText(getApplicationContext(), SearchFragment.NOTHING_TO_TRANSLATE, Toast.LENGTH_SHORT).show();
			}
		}
    }

    /**
     * Moves the language to the end of the comma-separated recent list, keeping at most five; for
     * example "French,German" with Spanish gives "French,German,Spanish", and adding French again
     * gives "German,Spanish,French". The last language and direction are saved as well.
     */
    public void addLanguageToPreferences(Language language, LanguageDirection languageDirection) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String recentLanguagesString = prefs.getString(RECENT_LANGUAGES_KEY, "");
        List<String> recentLanguagesStringList = new ArrayList<>();
        if (StringUtils.isBlank(recentLanguagesString)) {
            recentLanguagesStringList.add(language.getDescription());
        } else {
            String[] recentLanguagesArray = recentLanguagesString.split(",");
            recentLanguagesStringList.addAll(Arrays.asList(recentLanguagesArray));
            if (recentLanguagesStringList.contains(language.getDescription())) {
                recentLanguagesStringList.remove(language.getDescription());
            }
            recentLanguagesStringList.add(language.getDescription());
        }
        // Keeps the newest entries, which sit at the end of the list.
        if (recentLanguagesStringList.size() > MAX_RECENT_LANGUAGES) {
            recentLanguagesStringList = recentLanguagesStringList.subList(recentLanguagesStringList.size() - MAX_RECENT_LANGUAGES, recentLanguagesStringList.size());
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RECENT_LANGUAGES_KEY, StringUtils.join(recentLanguagesStringList, ","));
        editor.putString(LAST_LANGUAGE_KEY, language.getKey());
        editor.putString(LAST_LANGUAGE_DIRECTION_KEY, languageDirection.getKey());
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        // With the override on, back from bookmarks, settings or either search form returns to the
        // current page's category (home when there is none); from any other page it steps back
        // through the history.
        if (backButtonOverridden == false) {
            super.onBackPressed();
        } else if (isFragmentDisplayed(BookmarksFragment.class)
                || isFragmentDisplayed(SettingsFragment.class)
                || isFragmentDisplayed(SearchFragment.class)
                || isFragmentDisplayed(CommonAdvancedSearchFragment.class)
                || isFragmentDisplayed(CrosswordAdvancedSearchFragment.class)) {
            PageData pageData = getCurrentPageData();
            if (pageData == null) {
                navigateToPage(PageCategory.HOME);
            } else {
                navigateToPage(pageData.getPageCategory());
            }
        } else {
            pageBack(null);
        }
    }

    /**
     * Without a purchase this shows the ad (resuming it if it was hidden) and the remove-ads
     * button; with a purchase it shows the bottom toolbar instead.
     */
    public void showAdViewAndFooterToolbar() {
		if (purchaseMade == false) {
			AdView adView = (AdView)findViewById(R.id.adView);
			if (adView != null && adView.getVisibility() != View.VISIBLE) {
				adView.setVisibility(View.VISIBLE);
				adView.resume();
			}
			ImageView removeAdsFloatingButton = (ImageView)findViewById(R.id.removeAdsFloatingButton);
			if (removeAdsFloatingButton != null) {
				removeAdsFloatingButton.setVisibility(View.VISIBLE);
			}
		} else {
			showBottomToolbar();
		}
    }

    /**
     * Pauses the ad before hiding it, then hides the remove-ads button and the bottom toolbar.
     */
    public void hideAdViewAndFooterToolbar() {
        AdView adView = findViewById(R.id.adView);
        if (adView != null && adView.getVisibility() != View.GONE) {
            adView.pause();
            adView.setVisibility(View.GONE);
        }
		ImageView removeAdsFloatingButton = findViewById(R.id.removeAdsFloatingButton);
		if (removeAdsFloatingButton != null) {
			removeAdsFloatingButton.setVisibility(View.GONE);
		}
        hideBottomToolbar();
    }

    public void showBottomToolbar() {
        ConstraintLayout bottomToolbar = findViewById(R.id.bottomToolbar);
        if (bottomToolbar != null && bottomToolbar.getVisibility() != View.VISIBLE) {
            bottomToolbar.setVisibility(View.VISIBLE);
        }
	}

	public void hideBottomToolbar() {
		ConstraintLayout bottomToolbar = findViewById(R.id.bottomToolbar);
		if (bottomToolbar != null && bottomToolbar.getVisibility() != View.GONE) {
            bottomToolbar.setVisibility(View.GONE);
        }
	}

    public boolean isSearchJustDismissed() {
    	return searchJustDismissed;
	}

	public void setSearchJustDismissed(boolean searchJustDismissed) {
    	this.searchJustDismissed = searchJustDismissed;
	}

	/**
	 * Requests a fresh ad only while no purchase has been seen and the ad view exists.
	 */
	public void loadNewAdRequest() {
		AdView adView = (AdView)findViewById(R.id.adView);
		if (purchaseMade == false && adView != null) {
				AdRequest request = new AdRequest.Builder().build();
				adView.loadAd(request);
			}
		}

		/**
		 * Pauses and resumes the ad with the activity's lifecycle.
		 */
		@Override
		protected void onPause() {
				super.onPause();
				AdView adView = findViewById(R.id.adView);

				// Pause any ongoing processing for the Ad.
				if (adView != null) {
				adView.pause();
				}
				}

		@Override
		protected void onResume() {
				super.onResume();
				AdView adView = findViewById(R.id.adView);

				// Resume any ongoing processing for the Ad.
				if (adView != null) {
				adView.resume();
				}
				}

		/**
		 * Negative values are kept in the field but not saved, so a transient -1 from pageForward
		 * never reaches preferences.
		 */
		private void setCurrentHistoryIndex(int newIndex) {
				currentHistoryIndex = newIndex;
				if (currentHistoryIndex >= 0) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(CURRENT_HISTORY_INDEX_KEY, newIndex);
				editor.apply();
				}
				}

		public boolean isDevelopmentMode() {
				return developmentMode;
				}

		public ReviewService getReviewService() {
				return reviewService;
				}

		public void showPurchaseDialogFromView(View v) {
				showPurchaseDialog(null);
				}

		/**
		 * Keeps the dialog in purchaseDialogFragment, which the billing callbacks update, and
		 * closes the drawer.
		 */
		public void showPurchaseDialog(MenuItem item) {
				purchaseDialogFragment = new PurchaseDialogFragment();
				purchaseDialogFragment.setMainActivity(this);
				purchaseDialogFragment.show(getSupportFragmentManager(), PURCHASE_DIALOG_TAG);
				hideNavigationView();
				}

		/**
		 * Ends the billing connection and drops the client so performBillingCycle builds a new
		 * one; the reference is dropped even if ending fails.
		 */
		public void disconnectBillingClient() {
				try {
				if (billingClient != null) {
				billingClient.endConnection();
				billingClient = null;
				}
				} catch (Exception e) {
						billingClient = null;
						}
				}

		/**
		 * Builds the billing client once and connects it; on a good setup it loads the product
		 * details and checks earlier purchases, on failure it shows a message and drops the
		 * client. The callbacks use purchaseDialogFragment, so showPurchaseDialog needs to have
		 * set it first.
		 */
		public void performBillingCycle() {
				if (billingClient == null) {
				PurchasesUpdatedListener purchaseUpdatedListener = new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
						int billingResultCode = billingResult.getResponseCode();
						// Only the first purchase with this app's product id is looked at; the
						// loop stops there whether or not it was handled.
						if (billingResultCode == BillingClient.BillingResponseCode.OK && purchases != null) {
						// only the first purchase of the app's product is handled
						for (Purchase purchase : purchases) {
						if (StringUtils.equals(purchase.getSku(), COM_GARVAREN_APP_PURCHASE)) {
						// Completion follows only when handlePurchase sent a new acknowledgement.
						if (handlePurchase(purchase)) {
						purchaseMade = true;
						doCompletePurchase(null);
						}
						break;
						}
						}
						}
					}
				};
				// Assign the pending purchase listener to the builder
				billingClient = BillingClient.newBuilder(this).setListener(purchaseUpdatedListener).enablePendingPurchases().build();
				}

				if (billingClient != null) {
						billingClient.startConnection(new BillingClientStateListener() {
								@Override
								public void onBillingSetupFinished(BillingResult responseCode) {
									if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									// The BillingClient is ready. You can query purchases here.
									showInAppPurchaseButton(purchaseDialogFragment);
									showRestorePurchaseButtonIfNecessary(billingClient, purchaseDialogFragment);
									} else {
									purchaseDialogFragment.showCannotConnectMessage();
										// Dropping the client makes the next performBillingCycle
										// call build and connect a new one.
										billingClient = null;
									}
								}

								@Override
								public void onBillingServiceDisconnected() {
										billingClient = null;
								}
						});
				}
				}

		// check if purchase has previously been made.  If so, show the restore button
		private void showRestorePurchaseButtonIfNecessary(BillingClient billingClient, PurchaseDialogFragment purchaseDialogFragment) {
				if (billingClient != null) {
				Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
				if (purchasesResult != null) {
				List<Purchase> purchases = purchasesResult.getPurchasesList();
				if (!CollectionUtils.isEmpty(purchases)) {
				for (Purchase purchase : purchases) {
				if (StringUtils.equals(purchase.getSku(), COM_GARVAREN_APP_PURCHASE) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				purchaseDialogFragment.showRestorePurchaseButton();
					purchaseDialogFragment.hideRetryButton();
				purchaseMade = true;
				}
				}
				}
				}
				}
				}

		/**
		 * Requests details for the single product; the first result is saved for processPurchase
		 * and its price is appended to the button label, for example the unlock text followed by "
		 * (price)". Without a client, purchase buttons are hidden and a connection-lost message
		 * shown.
		 */
		private void showInAppPurchaseButton(final PurchaseDialogFragment purchaseDialogFragment) {
				List<String> skuList = new ArrayList<>();
				skuList.add(COM_GARVAREN_APP_PURCHASE);
				SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
				params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
				if (billingClient != null) {
				billingClient.querySkuDetailsAsync(params.build(),
						new SkuDetailsResponseListener() {
								@Override
								public void onSkuDetailsResponse(BillingResult billingResult,
				List<SkuDetails> skuDetailsList) {
				// Process the result.
				SkuDetails sku = null;
				if (!CollectionUtils.isEmpty(skuDetailsList)) {
				Iterator<SkuDetails> skuDetailsIterator = skuDetailsList.iterator();
				if (skuDetailsIterator.hasNext()) {
				sku = skuDetailsIterator.next();
				}
				if (sku != null) {
				purchaseSku = sku;
				StringBuilder purchaseButtonLabel = new StringBuilder(getString(R.string.unlock_all_features));
				purchaseButtonLabel.append(" (" + sku.getOriginalPrice() + ")");
				purchaseDialogFragment.setPurchaseButtonLabel(purchaseButtonLabel.toString());
					purchaseDialogFragment.hideRetryButton();
					}
				}
				}
				}
				);
				} else if (purchaseDialogFragment != null) {
					purchaseDialogFragment.hideAllPurchaseButtons();
					purchaseDialogFragment.showConnectionLostMessage();
					}
				}

		/**
		 * Needs both a connected client and product details; the outcome of the launched flow
		 * arrives in the purchases listener set in performBillingCycle.
		 */
		public void processPurchase(View v) {
				if (billingClient != null && purchaseSku != null) {
				BillingFlowParams purchaseParams =
						BillingFlowParams.newBuilder()
								.setSkuDetails(purchaseSku)
								.build();
				// Launch the billing flow
				BillingResult result = billingClient.launchBillingFlow(this, purchaseParams);
				int resultCode = result.getResponseCode();
				}
				}

		// true only when a purchased, not yet acknowledged purchase has been sent for acknowledgement
		public boolean handlePurchase(Purchase purchase) {
				// A purchase that is pending or already acknowledged returns false, as does one
				// seen while no client exists; the acknowledgement is sent asynchronously and its
				// result is not checked.
				int purchaseState = purchase.getPurchaseState();
				if (purchaseState == Purchase.PurchaseState.PURCHASED) {
				if (!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams acknowledgePurchaseParams =
						AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(purchase.getPurchaseToken())
								.build();
				if (billingClient != null) {
				billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
					}
				});
					return true;
				}
				}
				}
				return false;
				}

		/**
		 * Does nothing unless purchaseMade is true; otherwise it hides the purchase item, drawer,
		 * dialog and ads, saves the flag, marks the cycle complete and removes the settings
		 * option. Off the home page it then calls showAdViewAndFooterToolbar, which with
		 * purchaseMade set shows the bottom toolbar.
		 */
		public void doCompletePurchase(View view) {
				if (purchaseMade == true) {
				hidePurchaseMenuItem();
					hideNavigationView();
					if (purchaseDialogFragment != null) {
						purchaseDialogFragment.dismiss();
					}
					hideAdViewAndFooterToolbar();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(PURCHASE_MADE_KEY, Boolean.TRUE);
					editor.apply();
					completedPurchaseCycle = true;
					SettingsFragment settingsFragment = (SettingsFragment)getDisplayedChildFragment(SettingsFragment.class);
					if (settingsFragment != null) {
						settingsFragment.hideRemoveAdsOption();
					}
					HomeFragment homeFragment = (HomeFragment)getDisplayedChildFragment(HomeFragment.class);
					if (homeFragment == null) {
						showAdViewAndFooterToolbar();
					}
				}
				}

		/**
		 * Before the purchase cycle completes this shows the ad and remove-ads button and hides
		 * the bottom toolbar; afterwards it hides all three.
		 */
		public void hideAdShowBottomToolbar() {
				if (isCompletedPurchaseCycle() == false) {
				AdView adView = (AdView)findViewById(R.id.adView);
				if (adView != null && adView.getVisibility() != View.VISIBLE) {
				adView.setVisibility(View.VISIBLE);
				adView.resume();
				}
				ImageView removeAdsFloatingButton = (ImageView)findViewById(R.id.removeAdsFloatingButton);
					if (removeAdsFloatingButton != null) {
						removeAdsFloatingButton.setVisibility(View.VISIBLE);
					}
					ConstraintLayout bottomToolbar = findViewById(R.id.bottomToolbar);
				if (bottomToolbar != null && bottomToolbar.getVisibility() != View.GONE) {
				bottomToolbar.setVisibility(View.GONE);
				}
				} else {
					hideAdViewAndFooterToolbar();
				}
				}

		/**
		 * Hides the purchase entry in the drawer menu when the view, menu and item are all found.
		 */
		private void hidePurchaseMenuItem() {
				NavigationView navigationView = findViewById(R.id.nav_view);

				if (navigationView != null) {
				Menu menu = navigationView.getMenu();
				if (menu != null) {
				MenuItem purchaseMenuItem = menu.findItem(R.id.nav_purchase);
				if (purchaseMenuItem != null) {
				// hide
				purchaseMenuItem.setVisible(false);
				}
				}
				}
				}

		public void showSettingsFragment(MenuItem item) {
				navigateToSettings();
				hideNavigationView();
				}

		public boolean isPurchaseMade() {
				return purchaseMade;
				}

		public boolean isCompletedPurchaseCycle() {
				return completedPurchaseCycle;
				}

		/**
		 * Asks for confirmation, then empties the history, resets the index, saves the empty list,
		 * goes home and clears the current page.
		 */
		public void clearSearchHistory(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.clear_search_history);
				builder.setMessage(R.string.clear_history_message);
				builder.setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (pageDataHistory != null) {
							pageDataHistory.clear();
							setCurrentHistoryIndex(0);
							savePageDataHistoryToDisk();
							navigateToHomeFragment();
							clearCurrentPageData();
						}
					}
				});
				builder.setNegativeButton(R.string.cancel_button_label, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// do nothing
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
		}

		public void navigateToHomeFragment() {
				NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
				navController.navigate(R.id.nav_home);
				}

		public BookmarkService getBookmarkService() {
				return bookmarkService;
				}

	public void showSettingsFragmentFromBottomToolbar(View view) {
		navigateToSettings();
	}

	public void navigateToSettings() {
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		navController.navigate(R.id.nav_settings);
	}

	public void showBookmarksFragment(View view) {
		navigateToBookmarks();
	}

	public void navigateToBookmarks() {
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		navController.navigate(R.id.nav_bookmarks);
	}

	/**
	 * Bookmarks open only once the purchase cycle is complete; otherwise the purchase dialog is
	 * shown. The drawer is closed in both cases.
	 */
	public void showBookmarksIfUnlocked(MenuItem item) {
		if (isCompletedPurchaseCycle() == false) {
			// redirect to purchase dialog
			showPurchaseDialog(item);
		} else {
			NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
			navController.navigate(R.id.nav_bookmarks);
		}
		hideNavigationView();
	}

}
