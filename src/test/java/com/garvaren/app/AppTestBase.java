package com.garvaren.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.ui.search.ProcessFormService;
import com.garvaren.app.ui.search.SearchContentProvider;
import com.garvaren.app.ui.webview.WebAppInterface;
import com.garvaren.lexicon.Lexicon;
import com.garvaren.lexicon.LexiconServer;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the lexicon stand-in once per run, points the app's endpoint setting at it, and gives the
 * tests the steps a user takes through MainActivity.
 */
public abstract class AppTestBase {

    protected static LexiconServer lexiconServer;

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startLexicon() throws Exception {
        if (lexiconServer == null) {
            lexiconServer = new LexiconServer(new Lexicon(), 0);
            System.setProperty(ProcessFormService.SERVER_PROPERTY, lexiconServer.url());
        }
    }

    @Before
    public void resetSharedState() {
        // App classes' statics outlive a test in Robolectric: put back what a fresh start has.
        SearchContentProvider.SEARCH_CATEGORY = PageCategory.SYNONYM;
        SearchContentProvider.LAST_QUERY = "";
        SearchContentProvider.PREPOPULATED_QUERY = null;
        WebAppInterface.PAGE_CATEGORY_TO_NAVIGATE_TO = null;
        WebAppInterface.NAVIGATE_FROM_MAIN_ACTIVITY = false;
        WebAppInterface.CURRENT_PAGE_NUMBER = null;
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Destroys the activity and starts a new one, as after the app was closed. */
    protected MainActivity restart() {
        controller.pause().stop().destroy();
        return launch();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; page loads run on a background thread. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected WebView webView() {
        return activity.findViewById(R.id.mainWebView);
    }

    /** The HTML the WebView was last given, or "" before any. */
    protected String shownHtml() {
        WebView webView = webView();
        if (webView == null || shadowOf(webView).getLastLoadDataWithBaseURL() == null) {
            return "";
        }
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    protected String waitForPage(String text) {
        waitFor("a page with " + text, () -> shownHtml().contains(text));
        return shownHtml();
    }

    protected void clickMenu(int id) {
        Menu menu = activity.getTopToolbarMenu();
        menu.performIdentifierAction(id, 0);
        idle();
    }

    protected void clickDrawer(int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Opens the search screen from the toolbar, types the query and presses Enter. */
    protected void search(String query) {
        clickMenu(R.id.action_search);
        EditText field = activity.findViewById(R.id.searchFragmentQueryEditText);
        field.setText(query);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    protected Fragment displayed(Class<? extends Fragment> type) {
        return activity.getDisplayedChildFragment(type);
    }
}
