/*
 * Ties the find-words fragment to the SCRABBLE page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class ScrabbleFragment extends FindWordsFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.SCRABBLE;
    }
}
