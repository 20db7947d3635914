/*
 * Robolectric tests of how the activity starts and what it shows again after it is rebuilt. The
 * first test checks the home screen, then checks that a searched page survives a recreate and a
 * full restart. The second test walks every page category from the drawer, opening word forms and
 * find words through their popups. It checks that the fragment shown and the static
 * SearchContentProvider.SEARCH_CATEGORY both follow each choice.
 */
package com.garvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.ui.search.SearchContentProvider;
import com.garvaren.app.ui.search.SearchFragment;
import com.garvaren.app.ui.webview.GeneralContentWebViewFragment;
import com.garvaren.app.ui.webview.HomeFragment;
import com.garvaren.app.ui.webview.SettingsFragment;
import com.garvaren.app.ui.webview.SynonymFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, and the last page coming back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsHomeWithToolbarAndAdsThenReopensLastPage() {
        launch();
        assertNotNull(displayed(HomeFragment.class));
        assertEquals("file:///android_asset/home.html", shadowOf(webView()).getLastLoadedUrl());
        assertNotNull(activity.getSupportActionBar());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // At start the bottom toolbar is hidden while the ad view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.bottomToolbar).getVisibility());

        search("happy");
        waitForPage("Another word for happy");

        // recreate replaces the activity instance, so the activity field must be reread before
        // idling or the test would check the discarded one.
        controller.recreate();
        activity = controller.get();
        idle();
        assertNotNull(displayed(SynonymFragment.class));
        waitForPage("Another word for happy");

        // restart starts a new activity, and the last page comes back with its links, including
        // the one that calls changeWord for glad.
        restart();
        assertNotNull(displayed(SynonymFragment.class));
        assertTrue(waitForPage("Another word for happy").contains("Android.changeWord('glad')"));
    }

    @Test
    public void everyDrawerDestinationOpensItsScreen() {
        launchWithAPage();
        for (PageCategory category : PageCategory.values()) {
            // Home has no search page of its own and is checked after the loop with settings and
            // search.
            if (category.isHome()) {
                continue;
            }
            if (category.isWordForm()) {
                clickDrawer(R.id.nav_word_forms);
                clickPopupItem(category.getDescription());
            } else if (category.isFindWord()) {
                clickDrawer(R.id.nav_find_words);
                clickPopupItem(category.getDescription());
            } else {
                clickDrawer(category.getNavId());
            }
            // The requested page is done once no page data is pending, and only then is the shown
            // fragment compared.
            waitFor("the page of " + category, () -> activity.getPendingPageData() == null);
            GeneralContentWebViewFragment shown =
                    (GeneralContentWebViewFragment) displayed(GeneralContentWebViewFragment.class);
            assertNotNull(category.name(), shown);
            assertEquals(category, shown.getPageCategory());
            // The search provider's static category follows the drawer choice, so suggestions
            // match the shown category.
            assertEquals(category, SearchContentProvider.SEARCH_CATEGORY);
        }
        clickDrawer(R.id.nav_home);
        assertNotNull(displayed(HomeFragment.class));
        clickDrawer(R.id.nav_settings_item);
        assertNotNull(displayed(SettingsFragment.class));
        clickMenu(R.id.action_search);
        assertNotNull(displayed(SearchFragment.class));
    }
}
