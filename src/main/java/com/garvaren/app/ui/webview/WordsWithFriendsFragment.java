/*
 * Specializes the inherited find-words fragment by reporting the WORDS_WITH_FRIENDS page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class WordsWithFriendsFragment extends FindWordsFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.WORDS_WITH_FRIENDS;
    }
}
