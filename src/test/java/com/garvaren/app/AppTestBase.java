package com.garvaren.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.dto.PageData;
import com.garvaren.app.ui.search.ProcessFormService;
import com.garvaren.app.ui.search.SearchContentProvider;
import com.garvaren.app.ui.webview.WebAppInterface;
import com.garvaren.lexicon.Lexicon;
import com.garvaren.lexicon.LexiconServer;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the lexicon stand-in once per run, points the app's endpoint setting at it, and gives the
 * tests the steps a user takes through MainActivity.
 */
public abstract class AppTestBase {

    protected static Lexicon lexicon;
    protected static LexiconServer lexiconServer;

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startLexicon() throws Exception {
        if (lexiconServer == null) {
            lexicon = new Lexicon();
            lexiconServer = new LexiconServer(lexicon, 0);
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

    /**
     * Runs the steps with the stand-in's port answering every post with the given body, or with
     * nothing listening there when the body is null; the stand-in is back afterwards.
     */
    protected static void withServerAnswering(String body, Runnable steps) throws Exception {
        int port = URI.create(lexiconServer.url()).getPort();
        lexiconServer.stop();
        HttpServer fake = null;
        try {
            if (body != null) {
                fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                fake.createContext("/", exchange -> {
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                    exchange.close();
                });
                fake.start();
            }
            steps.run();
        } finally {
            if (fake != null) {
                fake.stop(0);
            }
            lexiconServer = new LexiconServer(lexicon, port);
        }
    }

    /** Ends the test's activity, so that no activity outlives its test. */
    @After
    public void finishActivity() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Starts the app and searches "happy", so that a page is current, as after a first search. */
    protected void launchWithAPage() {
        launch();
        search("happy");
        waitForPage("Another word for happy");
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

    /** Lets the given time pass, on the looper's clock and the wall clock, as a user who waits. */
    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Makes a synonyms page titled with the word the current page, as a finished load does. */
    protected void showPage(String word) {
        PageData page = new PageData();
        page.setQuery(word);
        page.setPageCategory(PageCategory.SYNONYM);
        page.setHtml("<h1 id=\"titleHeader\">" + word + "</h1>");
        activity.setCurrentPageData(page);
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

    /** Taps the view x pixels from its left edge, through its window as a finger would. */
    protected static void tap(View view, float x) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(
                    MotionEvent.obtain(now, now, action, at[0] + x, at[1] + view.getHeight() / 2f, 0));
        }
        idle();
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

    /** Taps the item with the given title in the popup menu on screen. */
    protected static void clickPopupItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        fail("no popup item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Presses the positive button of the dialog on screen. */
    protected static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button yes = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
        idle();
    }

    protected Fragment displayed(Class<? extends Fragment> type) {
        return activity.getDisplayedChildFragment(type);
    }
}
