/*
 * A word-finding fragment whose getPageCategory reports PageCategory.ENDING_WITH.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class EndingWithFragment extends FindWordsFragment {
    @Override
    public PageCategory getPageCategory() {
        return PageCategory.ENDING_WITH;
    }
}
