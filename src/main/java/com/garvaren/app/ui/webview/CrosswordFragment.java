/*
 * A general content web view fragment whose getPageCategory reports PageCategory.CROSSWORD.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class CrosswordFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.CROSSWORD;
    }
}
