/*
 * Ties the general content web view fragment to the NOUN page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class NounFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.NOUN;
    }
}
