/*
 * A word-finding fragment whose getPageCategory reports PageCategory.CONTAINING_THE_LETTERS.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class ContainingTheLettersFragment extends FindWordsFragment {
    @Override
    public PageCategory getPageCategory() {
        return PageCategory.CONTAINING_THE_LETTERS;
    }
}
