/*
 * Robolectric tests that drive MainActivity through AppTestBase's user steps and check what a
 * buyer and a non-buyer see. The purchase tests compare an install with no stored purchase flag,
 * where every way in opens the purchase dialog, with one where markPaid has written the flag
 * before launch. The bookmark tests toggle, list, swipe away, open and delete bookmarks, and check
 * that only the newest fifty are kept. The settings test changes preserved search text, the back
 * button and the appearance, then restarts to see them persist. The last test drives the search
 * counter that ReviewService uses to decide when to show its prompt.
 */
package com.garvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.garvaren.app.dto.AppearanceSetting;
import com.garvaren.app.dto.Bookmark;
import com.garvaren.app.dto.PageData;
import com.garvaren.app.dto.Pair;
import com.garvaren.app.dto.Trio;
import com.garvaren.app.system.BookmarkService;
import com.garvaren.app.system.Constants;
import com.garvaren.app.system.ReviewService;
import com.garvaren.app.ui.webview.BookmarksFragment;
import com.garvaren.app.ui.webview.SettingsFragment;
import com.garvaren.app.ui.webview.dialog.PurchaseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Bookmarks, settings, purchase, review prompt. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /** Test code alone marks the app as bought, as the stored purchase flag of a completed purchase. */
    private static void markPaid() {
        // commit() writes synchronously, so the flag is already stored when the next launch()
        // builds the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(MainActivity.PURCHASE_MADE_KEY, true).commit();
    }

    /**
     * findFragmentByTag returns null when no purchase dialog is showing, which is why callers
     * check the result with assertNotNull.
     */
    private PurchaseDialogFragment purchaseDialog() {
        return (PurchaseDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.PURCHASE_DIALOG_TAG);
    }

    /**
     * Needs an open dialog, or purchaseDialog() returns null and this throws; idling lets the
     * dismissal finish before the next step.
     */
    private void closePurchaseDialog() {
        purchaseDialog().dismiss();
        idle();
    }

    /**
     * Each way into a purchase (the floating button, the drawer item, the locked bookmarks item
     * and the settings row) must open the same dialog. Tapping "remove ads" must leave the
     * purchase cycle incomplete.
     */
    @Test
    public void unpaidAppOffersThePurchaseButNeverCompletesIt() {
        launch();
        activity.findViewById(R.id.removeAdsFloatingButton).performClick();
        idle();
        assertNotNull(purchaseDialog());
        Dialog dialog = purchaseDialog().getDialog();
        dialog.findViewById(R.id.removeAdsButton).performClick();
        idle();
        // After the tap the restore button stays hidden, and the activity records no completed
        // purchase.
        assertEquals(View.GONE, dialog.findViewById(R.id.restorePurchaseButton).getVisibility());
        assertFalse(activity.isCompletedPurchaseCycle());
        closePurchaseDialog();

        clickDrawer(R.id.nav_purchase);
        assertNotNull(purchaseDialog());
        closePurchaseDialog();

        // Without a purchase the locked bookmarks item shows the purchase dialog instead of
        // BookmarksFragment.
        clickDrawer(R.id.nav_bookmarks_locked);
        assertNotNull(purchaseDialog());
        assertNull(displayed(BookmarksFragment.class));
        closePurchaseDialog();

        clickDrawer(R.id.nav_settings_item);
        activity.findViewById(R.id.removeAdsConstraintLayout).performClick();
        idle();
        assertNotNull(purchaseDialog());
        closePurchaseDialog();

        // A non-buyer's result page comes with the ad view and without the bottom toolbar that
        // holds the bookmark toggle.
        search("happy");
        waitForPage("Another word for happy");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomToolbar).getVisibility());
    }

    /**
     * With the flag stored, the ad view, the floating button and the drawer's purchase item are
     * hidden from the first launch. The bottom toolbar shows once a page loads, and the settings
     * screen drops its remove-ads row.
     */
    @Test
    public void storedPurchaseHidesAdsAndShowsTheBottomToolbar() {
        markPaid();
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.removeAdsFloatingButton).getVisibility());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.nav_purchase).isVisible());
        search("happy");
        waitForPage("Another word for happy");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomToolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        clickDrawer(R.id.nav_settings_item);
        assertEquals(View.GONE, activity.findViewById(R.id.removeAdsConstraintLayout).getVisibility());
    }

    /**
     * Clicks the toolbar toggle and returns the message of the toast it raised, read from the
     * toast's own view through its toastText id.
     */
    private String toggleBookmark() {
        activity.findViewById(R.id.bottomToolbarBookmarkToggle).performClick();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toastText);
        return text.getText().toString();
    }

    /**
     * Builds three bookmarks (happy, sad, glad), then checks that they survive a restart. It also
     * checks the newest-first order, a swipe deletion, opening a bookmark and deleting all of
     * them.
     */
    @Test
    public void bookmarksAreToggledListedOpenedAndDeleted() throws Exception {
        markPaid();
        launchWithAPage();
        assertEquals("Added to Bookmarks", toggleBookmark());
        // Once a page is bookmarked, the toggle icon is tinted with BOOKMARKED_COLOR in SRC_ATOP
        // mode.
        assertEquals(new PorterDuffColorFilter(Constants.BOOKMARKED_COLOR, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) activity.findViewById(R.id.bottomToolbarBookmarkToggle)).getColorFilter());
        assertTrue(activity.getBookmarkService().isCurrentPageDataBookmarked());
        assertEquals("Removed from Bookmarks", toggleBookmark());
        assertFalse(activity.getBookmarkService().isCurrentPageDataBookmarked());
        // Toggled back on, so "happy" stays bookmarked and becomes the oldest of the three.
        assertEquals("Added to Bookmarks", toggleBookmark());
        search("sad");
        waitForPage("Another word for sad");
        toggleBookmark();
        search("glad");
        waitForPage("Another word for glad");
        toggleBookmark();

        // Bookmarks are read back after the activity is destroyed and rebuilt, so they must be
        // kept outside the activity.
        restart();
        clickDrawer(R.id.nav_bookmarks_locked);
        BookmarksFragment bookmarks = (BookmarksFragment) displayed(BookmarksFragment.class);
        assertNotNull(bookmarks);
        // the first visit shows the hint; after "Got it" it does not come back
        TextView hintText = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.bookmarksHintText), hintText.getText().toString());
        confirmLatestDialog();
        RecyclerView list = activity.findViewById(R.id.bookmarksRecyclerView);
        // Newest first: glad at position 0, sad at 1 and happy at 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Another word for glad", titleAt(list, 0));
        assertEquals("Another word for happy", titleAt(list, 2));

        // Reads the fragment's private swipe callback by reflection and calls onSwiped directly.
        // Swiping the top row left removes "glad" and moves "sad" up to position 0.
        Field callback = BookmarksFragment.class.getDeclaredField("itemTouchHelperCallback");
        callback.setAccessible(true);
        ItemTouchHelper.SimpleCallback swipe = (ItemTouchHelper.SimpleCallback) callback.get(bookmarks);
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Another word for sad", titleAt(list, 0));

        // After the deletion position 1 holds "happy", and clicking its row loads that page.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        waitForPage("Another word for happy");

        // hint still holds the dialog that was latest before the menu action, so a different
        // latest dialog shows that delete-all opened its own confirmation and the hint did not
        // come back.
        clickDrawer(R.id.nav_bookmarks_locked);
        Dialog hint = ShadowDialog.getLatestDialog();
        clickMenu(R.id.action_delete_all);
        assertTrue(ShadowDialog.getLatestDialog() != hint);
        confirmLatestDialog();
        // Confirming delete-all empties the service and shows the no-bookmarks notice.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noBookmarksNotification).getVisibility());
        assertTrue(activity.getBookmarkService().getAllBookmarks().isEmpty());
    }

    /**
     * Stops after create() and start(), before any resume, so the activity has no toolbar menu
     * yet. Navigating to bookmarks must still show BookmarksFragment.
     */
    @Test
    public void bookmarksOpenBeforeTheToolbarMenuExists() {
        markPaid();
        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        activity = controller.get();
        assertNull(activity.getTopToolbarMenu());
        activity.navigateToBookmarks();
        idle();
        assertNotNull(displayed(BookmarksFragment.class));
    }

    /**
     * Two bookmarks of one page, two pairs and two trios each collapse into one set entry, leaving
     * 3. The null members check that equals and hashCode cope with nulls.
     */
    @Test
    public void equalBookmarksPairsAndTriosHashAlike() {
        PageData page = new PageData();
        page.setHtml("<h1 id=\"titleHeader\">happy</h1>");
        Set<Object> set = new HashSet<>();
        set.add(new Bookmark(page));
        set.add(new Bookmark(page));
        set.add(new Pair<>("a", null));
        set.add(new Pair<>("a", null));
        set.add(new Trio<>("a", null, "c"));
        set.add(new Trio<>("a", null, "c"));
        assertEquals(3, set.size());
    }

    /**
     * Idles, then measures and lays the list out at 1000 by 2000 pixels so its rows get view
     * holders, and reads the row's TextView. Without the layout, findViewHolderForAdapterPosition
     * can return null.
     */
    private static String titleAt(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /**
     * Bookmarks word1 to word51, each accepted, and then word10 again. The 51st bookmark pushes
     * out word1, the oldest. Re-bookmarking word10 moves it to the front without adding a copy, so
     * the list reads word10, word51, word50 … word2, still fifty long.
     */
    @Test
    public void bookmarksKeepTheNewestFifty() {
        launch();
        BookmarkService service = activity.getBookmarkService();
        for (int i = 1; i <= 51; i++) {
            showPage("word" + i);
            assertTrue(service.bookmarkCurrentPageData());
        }
        showPage("word10");
        service.bookmarkCurrentPageData();
        List<Bookmark> all = service.getAllBookmarks();
        assertEquals(50, all.size());
        // getKey is the page's title header text, which showPage sets to the word.
        assertEquals("word10", all.get(0).getKey());
        assertEquals("word51", all.get(1).getKey());
        assertEquals("word2", all.get(49).getKey());
        assertFalse(service.getBookmarkMap().containsKey("word1"));
        // a page without a title header has no key, so it is never taken for a bookmarked one
        PageData untitled = new PageData();
        untitled.setHtml("<p>no title</p>");
        activity.setCurrentPageData(untitled);
        assertFalse(service.isCurrentPageDataBookmarked());
    }

    /**
     * Covers three settings: the preserved-search-text switch, which pre-fills the search field,
     * the back button mode, and the appearance. The appearance setting must outlive a restart and
     * change the HTML of later pages.
     */
    @Test
    public void settingsChangeSearchTextBackButtonAndAppearance() {
        launchWithAPage();
        clickDrawer(R.id.nav_settings_item);
        assertNotNull(displayed(SettingsFragment.class));
        ((SwitchMaterial) activity.findViewById(R.id.preserveSearchTextSwitch)).setChecked(true);
        clickMenu(R.id.action_search);
        assertEquals("happy", ((EditText) activity.findViewById(R.id.searchFragmentQueryEditText)).getText().toString());
        assertTrue(((SwitchMaterial) activity.findViewById(R.id.preserveSearchTextSwitch)).isChecked());
        search("sad");
        waitForPage("Another word for sad");

        // back goes back in the search history by default
        activity.onBackPressed();
        waitForPage("Another word for happy");

        clickDrawer(R.id.nav_settings_item);
        // Choosing "System" from the back button popup stores false under back.override.key.
        activity.findViewById(R.id.backButtonLabel).performClick();
        idle();
        clickPopupItem("System");
        assertEquals("System", ((TextView) activity.findViewById(R.id.backButtonLabel)).getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(prefs.getBoolean("back.override.key", true));

        // Choosing "Dark" stores "dark" under change.appearance.key.
        activity.findViewById(R.id.appearanceOptions).performClick();
        idle();
        clickPopupItem("Dark");
        idle();
        assertEquals("dark", prefs.getString("change.appearance.key", ""));

        restart();
        assertEquals(AppearanceSetting.DARK, activity.getAppearanceSetting());
        search("happy");
        // A dark page starts with a style block that uses the dark background #121212 and not
        // #ffffff.
        String page = waitForPage("Another word for happy");
        assertTrue(page.startsWith("<style>"));
        assertTrue(page.contains("background: #121212"));
        assertFalse(page.contains("background: #ffffff"));
    }

    /**
     * Each finished search adds one to the stored processFormRequests count. ReviewService counts
     * a prompt request at 20 searches and again 10 searches later, and stops for good at its tenth
     * request.
     */
    @Test
    public void searchesAreCountedAndTheReviewIsAskedAtItsThresholds() {
        launch();
        Context context = activity.getApplicationContext();
        search("happy");
        waitForPage("Another word for happy");
        assertEquals(1, ReviewService.getProcessFormRequests(context));

        ReviewService review = activity.getReviewService();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Starting from 18, "sad" makes 19, still below the first threshold, and "glad" makes 20.
        prefs.edit().putInt("processFormRequests", 18).commit();
        search("sad");
        waitForPage("Another word for sad");
        assertEquals(19, ReviewService.getProcessFormRequests(context));
        assertEquals(0, review.getTotalReviewRequests());
        search("glad");
        waitForPage("Another word for glad");
        // the 20th search reaches the first threshold and counts a request
        assertEquals(1, review.getTotalReviewRequests());

        // the next threshold is 10 searches later
        prefs.edit().putInt("processFormRequests", 29).commit();
        // At 29 searches nothing is due. At 30 readyToAskForReview returns true and also raises
        // the request total from 1 to 2.
        assertFalse(review.readyToAskForReview());
        prefs.edit().putInt("processFormRequests", 30).commit();
        assertTrue(review.readyToAskForReview());
        assertEquals(2, review.getTotalReviewRequests());

        // at the tenth request the prompt stops for good, and so does counting
        prefs.edit().putInt(ReviewService.TOTAL_REVIEW_REQUESTS_KEY, 10).putInt("processFormRequests", 200).commit();
        assertTrue(review.readyToAskForReview());
        assertTrue(review.isReviewCompleted());
        assertFalse(review.readyToAskForReview());
        review.incrementProcessFormRequests(context);
        assertEquals(0, ReviewService.getProcessFormRequests(context));
    }
}
