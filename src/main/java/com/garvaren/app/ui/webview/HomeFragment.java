package com.garvaren.app.ui.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.ui.search.SearchContentProvider;

/**
 * Home screen: loads the bundled home page into the inherited WebView, shows back, forward and
 * search, and shows ads until the purchase cycle completes.
 */
public class HomeFragment extends WebViewFragment {

    private MenuItem topToolbarBackButton;
    private MenuItem topToolbarForwardButton;
    private MenuItem topToolbarSearchButton;
    private MenuItem topToolbarDeleteAllButton;

    MainActivity mainActivity;

    /*
    Super Class method that must be overriden. This is the starting point in which the home page will load into the main container ViewGroup.

    @param inflater - LayoutInflater. Stores the layout content of a child layout.
    @param container - ViewGroup. The container that holds the child layout content.
    @param savedInstanceState - Bundle. The previous saved state to load when resuming the activity after it was destroyed.

    @return view - View. The home page layout inflated by the super class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Loads the content from the assets folder of the app onto the WebView. This will be the app "home" page.
        SearchContentProvider.SEARCH_CATEGORY = PageCategory.SYNONYM;
        // The bundled home page needs JavaScript enabled to work.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HOME_URL);

        // Must be set before the two calls below, which both dereference mainActivity.
        mainActivity = (MainActivity)getActivity();
        showTopToolbarButtons();
        showFooter();

        return view;
    }

    /**
     * Ads and the remove-ads button stay visible until the purchase cycle is complete; after that
     * the activity hides the ad view and footer toolbar.
     */
    public void showFooter() {
        boolean completedPurchaseCycle = mainActivity.isCompletedPurchaseCycle();

        if (!completedPurchaseCycle) {
            AdView adView = mainActivity.findViewById(R.id.adView);

            // Ad view
            if (adView != null && adView.getVisibility() != View.VISIBLE) {
                adView.setVisibility(View.VISIBLE);
                adView.resume();
            }

            // Remove ads floating button
            final ImageView removeAdsFloatingButton = mainActivity.findViewById(R.id.removeAdsFloatingButton);
            if (removeAdsFloatingButton != null) {
                removeAdsFloatingButton.setVisibility(View.VISIBLE);
            }

            ConstraintLayout bottomToolbar = mainActivity.findViewById(R.id.bottomToolbar);
            // The bottom toolbar is always hidden on the home page, whether or not ads show.
            if (bottomToolbar != null && bottomToolbar.getVisibility() != View.GONE) {
                bottomToolbar.setVisibility(View.GONE);
            }
        } else {
            mainActivity.hideAdViewAndFooterToolbar();
        }
    }

    /*
    Gets the top toolbar buttons from the option menu and shows back, forward and search, hiding delete all, where they are not null.
     */
    public void showTopToolbarButtons() {
        // If the menu does not exist yet, nothing changes and the stored items keep their previous
        // values.
        Menu menu = mainActivity.getTopToolbarMenu();

        if (menu != null) {
            // Get the top toolbar buttons from the main activity
            this.topToolbarBackButton = menu.findItem(R.id.action_back);
            this.topToolbarForwardButton = menu.findItem(R.id.action_forward);
            this.topToolbarSearchButton = menu.findItem(R.id.action_search);
            this.topToolbarDeleteAllButton = menu.findItem(R.id.action_delete_all);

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
}
