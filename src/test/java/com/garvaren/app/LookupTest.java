/*
 * Robolectric tests that drive the main activity through helpers inherited from AppTestBase, then
 * check the HTML the WebView was given. Each test starts with launch or launchWithAPage and acts
 * through the menu, the drawer, the search field or the page's JavaScript interface. It then waits
 * for a page by its title. SearchContentProvider keeps the last query and category in static
 * fields, so their values carry over between calls. The private helpers swipe and addPage feed
 * touch events and history entries to the same activity field the tests read.
 */
package com.garvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvaren.app.ui.search.SearchContentProvider;
import com.garvaren.app.ui.search.SearchFragment;
import com.garvaren.app.ui.webview.AntonymFragment;
import com.garvaren.app.ui.webview.HomeFragment;
import com.garvaren.app.ui.webview.PluralFragment;
import com.garvaren.app.ui.webview.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Searching, suggestions, categories, links in pages, history, network failure. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest extends AppTestBase {

    @Test
    public void searchScreenSearchesEachCategoryAndRefusesBlankLongForm() {
        launch();
        clickMenu(R.id.action_search);
        EditText field = activity.findViewById(R.id.searchFragmentQueryEditText);
        // The search screen opens on the category whose pages are titled "Another word for", the
        // same one the later search for happy lands in.
        assertEquals("Another word for", field.getHint().toString());

        // long form: a blank query sent with the submit button is refused
        field.setText("   ");
        // Only spaces are typed, so the refusal shows that whitespace alone counts as a blank
        // query, not just an empty field.
        activity.findViewById(R.id.longFormSubmitButton).performClick();
        assertEquals("Nothing to translate.", ShadowToast.getTextOfLatestToast());
        // After the refusal the search screen is still shown, so no page was requested.
        assertNotNull(displayed(SearchFragment.class));

        search("happy");
        // waitForPage returns the HTML, and the angle brackets make glad match as element text
        // rather than as part of another word.
        assertTrue(waitForPage("Another word for happy").contains(">glad<"));

        // word forms come from the drawer's popup
        clickDrawer(R.id.nav_word_forms);
        // Plural is not a drawer entry of its own but an item in the popup that the word forms
        // entry opens.
        clickPopupItem("Plural");
        assertNotNull(displayed(PluralFragment.class));
        search("mouse");
        assertTrue(waitForPage("The plural of mouse").contains(">mice<"));
    }

    @Test
    public void typingShowsSuggestionsAndTappingOneSearchesIt() {
        launch();
        clickMenu(R.id.action_search);
        EditText field = activity.findViewById(R.id.searchFragmentQueryEditText);
        // the first word typed, after a pause, brings suggestions already
        field.setText("hap");
        // The suggestion list is read only after this wait, which gives the fetch started by
        // typing time to fill it.
        pause(200);

        ListView list = activity.findViewById(R.id.searchSuggestionsListView);
        ListAdapter adapter = list.getAdapter();
        assertNotNull(adapter);
        int happy = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            String item = adapter.getItem(i).toString();
            // Every suggestion must begin with the typed prefix; the item itself is the failure
            // message, so a bad entry is named.
            assertTrue(item, item.startsWith("hap"));
            if (item.equals("happy")) {
                happy = i;
            }
        }
        assertTrue(happy >= 0);
        // Only the position picks the entry here; the view is null and the id is 0.
        list.performItemClick(null, happy, 0);
        waitForPage("Another word for happy");
    }

    @Test
    public void suggestionEntriesAreParsedAsTheProviderSays() throws Exception {
        launch();
        // Worked example: the answer "first|big#large|third" splits on the bar into three entries
        // shown in reverse. "third" comes first, then "big#large" shown as large over big, then
        // "first". The query list keeps what each row searches, so row 1 searches large.
        withServerAnswering("first|big#large|third", () -> {
            SearchContentProvider provider = new SearchContentProvider();
            List<Spanned> suggestions = provider.getSuggestions("la");
            // listed in reverse; "x#y" shows y over x and searches y
            assertEquals(3, suggestions.size());
            assertEquals("third", suggestions.get(0).toString());
            assertEquals("large\nbig", suggestions.get(1).toString());
            assertEquals("large", provider.getQueryList().get(1));
            assertEquals("first", provider.getQueryList().get(2));
            // LAST_QUERY is static, so it holds the latest query for the whole process, not just
            // for this provider.
            assertEquals("la", SearchContentProvider.LAST_QUERY);
            // too short a query fetches nothing
            assertTrue(provider.getSuggestions("l").isEmpty());
        });
        // An answer with no usable entry gives an empty list rather than rows.
        withServerAnswering("----", () -> assertTrue(new SearchContentProvider().getSuggestions("zz").isEmpty()));
    }

    @Test
    public void changingCategoryInTheDrawerCarriesTheWordOver() {
        launchWithAPage();
        clickDrawer(R.id.nav_antonym);
        assertNotNull(displayed(AntonymFragment.class));
        // launchWithAPage leaves the happy synonym page showing, so the antonym page is for happy
        // without retyping it.
        assertTrue(waitForPage("The opposite of happy").contains(">unhappy<"));
    }

    @Test
    public void linksInAPageLoadTheirPages() {
        launchWithAPage();
        // The object registered under the name "Android" is what the page's script calls; the test
        // calls it directly the same way.
        WebAppInterface page = (WebAppInterface) shadowOf(webView()).getJavascriptInterface("Android");

        // a link to an outside site opens in the browser, away from the interface
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // Returning true keeps the WebView from loading the outside link, and the activity starts
        // a view intent for it instead.
        assertTrue(client.shouldOverrideUrlLoading(webView(), "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
        // A bundled asset page returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView(), "file:///android_asset/home.html"));

        page.changeWord("glad");
        waitForPage("Another word for glad");

        // This sets the category without searching, so the next changeWord opens the definitions
        // page instead of synonyms.
        page.setMenuFunctionNoSubmit("definitions");
        page.changeWord("glad");
        waitForPage("The meaning of glad");
        // The interface is fetched again so the test calls the object the WebView now holds.
        page = (WebAppInterface) shadowOf(webView()).getJavascriptInterface("Android");

        clickDrawer(R.id.nav_find_words);
        clickPopupItem("Starting With");
        search("ca");
        assertTrue(waitForPage("Words starting with ca").contains("Android.setPageNumber('2')"));
        page = (WebAppInterface) shadowOf(webView()).getJavascriptInterface("Android");
        // After these two calls page 2 is loaded, and its HTML links back to page 1.
        page.setPageNumber("2");
        page.resetPageNumber();
        assertTrue(waitForPage("Words starting with ca, page 2").contains("Android.setPageNumber('1')"));
    }

    @Test
    public void historyStepsBackAndForwardAndIsClearedFromSettings() {
        launchWithAPage();
        search("sad");
        waitForPage("Another word for sad");

        clickMenu(R.id.action_back);
        waitForPage("Another word for happy");
        clickMenu(R.id.action_forward);
        waitForPage("Another word for sad");

        // a swipe to the right turns back a page, to the left forward
        swipe(200);
        waitForPage("Another word for happy");
        swipe(-200);
        waitForPage("Another word for sad");

        clickDrawer(R.id.nav_settings_item);
        activity.findViewById(R.id.clearSearchHistory).performClick();
        // Confirming the dialog clears the history, which leaves home showing and no current page.
        confirmLatestDialog();
        assertNotNull(displayed(HomeFragment.class));
        assertNull(activity.getCurrentPageData());

        // The cleared history is not brought back by a restart.
        restart();
        assertNotNull(displayed(HomeFragment.class));
    }

    @Test
    public void historyKeepsTwentyPagesAndDropsForwardPagesOnANewPage() {
        launch();
        // Twenty-one pages are added, but the history keeps twenty, so page1 falls out.
        for (int i = 1; i <= 21; i++) {
            addPage("page" + i);
        }
        int steps = 0;
        String before;
        // This steps back until a step no longer changes the query. From page21, steps 1 to 19
        // reach page2, and step 20 stays there and ends the loop, which gives 20 steps and page2
        // as the oldest entry.
        do {
            before = activity.getCurrentPageData().getQuery();
            activity.pageBack(null);
            idle();
            steps++;
        } while (!before.equals(activity.getCurrentPageData().getQuery()));
        assertEquals("page2", before);
        assertEquals(20, steps);

        // from page2 go forward to page4, then a new page replaces page5..page21
        activity.pageForward(null);
        activity.pageForward(null);
        idle();
        assertEquals("page4", activity.getCurrentPageData().getQuery());
        addPage("new");
        // A single forward reaches "new", which shows that page5 to page21 were dropped when it
        // was added.
        activity.pageForward(null);
        idle();
        assertEquals("new", activity.getCurrentPageData().getQuery());
        activity.pageBack(null);
        idle();
        assertEquals("page4", activity.getCurrentPageData().getQuery());
    }

    private void swipe(float distance) {
        long start = SystemClock.uptimeMillis();
        // The swipe starts at x 50 for a rightward swipe and 300 for a leftward one. For distance
        // 200 the moves go 90, 130, 170, 210 and 250, and the finger lifts at 250 after 60 ms.
        float x = distance > 0 ? 50 : 300;
        webView().dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 5; i++) {
            webView().dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE,
                    x + distance * i / 5, 100, 0));
        }
        webView().dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP, x + distance, 100, 0));
        idle();
    }

    private void addPage(String query) {
        showPage(query);
        // A shown page enters the history only through this call.
        activity.addCurrentPageToHistory();
    }

    @Test
    public void unreachableServerShowsTheNetworkErrorPage() throws Exception {
        launch();
        // With a null answer the server cannot be reached, so the search ends on the error page.
        withServerAnswering(null, () -> {
            search("happy");
            waitForPage("The server cannot be reached");
        });
        // The error page takes the place of the results, and the ad view stays visible.
        assertFalse(shownHtml().contains("Another word for"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }
}
