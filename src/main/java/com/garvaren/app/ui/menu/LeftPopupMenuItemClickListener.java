/*
 * Handles taps on a popup menu by hiding the activity's navigation view, then navigating the nav
 * host fragment to the destination whose id equals the tapped item's id.
 */
package com.garvaren.app.ui.menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.garvaren.app.MainActivity;
import com.garvaren.app.R;

public class LeftPopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    private MainActivity mainActivity;

    public LeftPopupMenuItemClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        mainActivity.hideNavigationView();
        NavController navController =
                Navigation.findNavController(mainActivity, R.id.nav_host_fragment);
        // Each menu item id must be a destination or action id in the navigation graph. Returning
        // true marks the click as handled.
        navController.navigate(item.getItemId());
        return true;
    }
}
