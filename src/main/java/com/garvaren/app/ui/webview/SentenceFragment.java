/*
 * Ties the general content web view fragment to the SENTENCE page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class SentenceFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.SENTENCE;
    }
}
