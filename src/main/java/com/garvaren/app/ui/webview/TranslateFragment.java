/*
 * Ties the general content web view fragment to the TRANSLATE page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class TranslateFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.TRANSLATE;
    }
}
