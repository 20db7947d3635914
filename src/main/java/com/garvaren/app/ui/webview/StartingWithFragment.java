/*
 * Ties the find-words fragment to the STARTING_WITH page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class StartingWithFragment extends FindWordsFragment {

    @Override
    public PageCategory getPageCategory() { return PageCategory.STARTING_WITH; }
}
